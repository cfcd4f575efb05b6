/*
 * Decorates a com.squareup.okhttp internal Network to time DNS lookups into the entry. It stamps
 * the start and end times around the wrapped resolution, stores the first resolved address as the
 * server IP, and then calls StatUtils.fillLocalDnsIp.
 */
package app.stats.tracking;

import com.squareup.okhttp.internal.Network;
import com.mivaro.statistics.beans.HttpInformationEntry;

import analytics.util.StatUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TrackingNetwork implements Network {
    public Network network;
    public HttpInformationEntry entry;

    public TrackingNetwork(Network network, HttpInformationEntry entry) {
        this.network = network;
        this.entry = entry;
    }

    @Override
    public InetAddress[] resolveInetAddresses(String host) throws UnknownHostException {
        entry.setDnsStart(StatUtils.getCorrectedTime());
        // If resolution throws UnknownHostException, the end time, server IP and local DNS fill
        // are skipped and the exception propagates.
        InetAddress[] result = network.resolveInetAddresses(host);
        entry.setDnsEnd(StatUtils.getCorrectedTime());

        // Only the first address is kept; a host that resolves to two addresses records just
        // result[0].
        if (result != null && result.length > 0) {
            entry.setServerIP(result[0].getHostAddress());
        }

        StatUtils.fillLocalDnsIp(entry);

        return result;
    }
}
