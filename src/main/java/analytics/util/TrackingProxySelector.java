/*
 * Lets MAAService pick a proxy per URI, falling back to the platform default selector, and records
 * the choice on the entry from HttpInformationEntry.getEntry.
 */
package analytics.util;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class TrackingProxySelector extends ProxySelector {
    public static TrackingProxySelector INSTANCE = new TrackingProxySelector();

    @Override
    public List<Proxy> select(URI uri) {
        if (MapUtils.isStatisticsOff() || uri == null) {
            return ProxySelector.getDefault().select(uri);
        }
        Proxy maaProxy = MAAService.getMaaProxy(uri);
        // When an entry exists it is flagged true for a real proxy and false for NO_PROXY; a null
        // proxy records nothing and, like NO_PROXY, falls back to the default selector.
        if (maaProxy != null && HttpInformationEntry.hasEntry()) {
            MAAService.setMaaFastByProxy(HttpInformationEntry.getEntry(), maaProxy != Proxy.NO_PROXY);
        }
        if (maaProxy != null && maaProxy != Proxy.NO_PROXY) {
            return Collections.singletonList(maaProxy);
        }
        return ProxySelector.getDefault().select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        // Null arguments are rejected; otherwise a failed connection is ignored.
        if (uri == null || sa == null || ioe == null) {
            throw new IllegalArgumentException();
        }
    }
}
