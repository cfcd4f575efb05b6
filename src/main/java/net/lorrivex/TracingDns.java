/*
 * Resolves host names through the wrapped Dns, or through InetAddress.getAllByName when none is
 * set. When HttpInformationEntry has an entry and StatisticsService allows collection, it also
 * records lookup timing and addresses into that entry; otherwise it only resolves.
 */
package net.lorrivex;

import com.mivaro.statistics.beans.HttpInformationEntry;

import app.stats.task.StatisticsService;
import analytics.util.StatUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Dns 记录
 */
public class TracingDns implements Dns {

    /**
     * Null selects the system resolver. SNOkHttpClient.Builder reads this field to unwrap an
     * existing TracingDns, so wrappers do not nest.
     */
    public Dns mUnderlyingDns;

    public TracingDns() {

    }

    public TracingDns(Dns underlyingDns) {
        mUnderlyingDns = underlyingDns;
    }

    @Override
    public List<InetAddress> lookup(String s) throws UnknownHostException {

        boolean canCollect = HttpInformationEntry.hasEntry() && StatisticsService.getInstance().canCollect();
        if (!canCollect) {
            if (mUnderlyingDns != null) {
                return mUnderlyingDns.lookup(s);
            } else {
                return Arrays.asList(InetAddress.getAllByName(s));
            }
        }

        HttpInformationEntry entry = HttpInformationEntry.getEntry();
        entry.setDnsStart(StatUtils.getCorrectedTime());

        final List<InetAddress> theResult;

        if (mUnderlyingDns != null) {
            theResult = mUnderlyingDns.lookup(s);
        } else {
            theResult = Arrays.asList(InetAddress.getAllByName(s));
        }

        entry.setDnsEnd(StatUtils.getCorrectedTime());

        if (theResult != null && theResult.size() > 0) {
            // Only the first resolved address is recorded as the server IP; a null or empty result
            // leaves it unset.
            entry.setServerIP(theResult.get(0).getHostAddress());
        }

        StatUtils.fillLocalDnsIp(entry);

        return theResult;
    }
}
