package okhttp3;

import android.support.annotation.Nullable;

import com.alibaba.android.arouter.utils.MapUtils;

import analytics.util.TrackingProxySelector;

import net.lorrivex.TraceInterceptor;
import net.lorrivex.TracingDns;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.InternalCache;

/**
 * SNOkHttpClient包含一个OkHttpClient.
 * <p>并且记录接口请求的时间.
 */
public class SNOkHttpClient extends OkHttpClient {

    /**
     * Every overridden accessor and newCall forward to this client. The state inherited from
     * OkHttpClient is not read by these overrides.
     */
    public OkHttpClient okHttpClient;

    /**
     * A client made here has neither TracingDns nor TraceInterceptor; only Builder.build()
     * installs them.
     */
    public SNOkHttpClient() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * The builder is built as given. Builder.build() adds the tracing pieces before it calls this.
     */
    public SNOkHttpClient(OkHttpClient.Builder builder) {
        okHttpClient = builder.build();
    }

    @Override
    public Authenticator authenticator() {
        return okHttpClient.authenticator();
    }

    @Override
    public Cache cache() {
        return okHttpClient.cache();
    }

    @Override
    public CertificatePinner certificatePinner() {
        return okHttpClient.certificatePinner();
    }

    @Override
    public int connectTimeoutMillis() {
        return okHttpClient.connectTimeoutMillis();
    }

    @Override
    public ConnectionPool connectionPool() {
        return okHttpClient.connectionPool();
    }

    @Override
    public List<ConnectionSpec> connectionSpecs() {
        return okHttpClient.connectionSpecs();
    }

    @Override
    public CookieJar cookieJar() {
        return okHttpClient.cookieJar();
    }

    /**
     * Returns this client's dispatcher.
     */
    @Override
    public Dispatcher dispatcher() {
        return okHttpClient.dispatcher();
    }

    @Override
    public Dns dns() {
        // After Builder.build(), this is a TracingDns around the resolver set on the builder.
        return okHttpClient.dns();
    }

    /**
     * Controls whether redirects are followed.
     * <p/>
     * <p>Redirects from HTTP to HTTPS will be followed if the {@link
     * #followSslRedirects()} property on this client is true.
     */
    @Override
    public boolean followRedirects() {
        return okHttpClient.followRedirects();
    }

    @Override
    public boolean followSslRedirects() {
        return okHttpClient.followSslRedirects();
    }

    @Override
    public HostnameVerifier hostnameVerifier() {
        return okHttpClient.hostnameVerifier();
    }

    /**
     * Returns an immutable list of interceptors that observe the full span of each call: from before
     * the connection is established (if any) until after the response source is selected (either the
     * origin server, cache, or both).
     * 对Response请求的Interceptor 是一级的Interceptor（应用拦截器）。
     * NetworkInterceptor 是二级的NetworkInterceptor（网络拦截器）。
     */
    @Override
    public List<Interceptor> interceptors() {
        // After Builder.build(), this list ends with TraceInterceptor.instance.
        return okHttpClient.interceptors();
    }

    @Override
    public InternalCache internalCache() {
        return okHttpClient.internalCache();
    }

    /**
     * Returns a list of interceptors that observe a single network request and response.
     * These interceptors must call {@link Interceptor.Chain#proceed} exactly once: it is an error for
     * a interceptor to short-circuit the chain, to make multiple calls to {@code proceed()}.
     * 对Response请求的Interceptor 是一级的Interceptor（应用拦截器）。
     * NetworkInterceptor 是二级的NetworkInterceptor（网络拦截器）。
     */
    @Override
    public List<Interceptor> networkInterceptors() {
        return okHttpClient.networkInterceptors();
    }

    /**
     * This returns a plain OkHttpClient.Builder, and what it builds is not an SNOkHttpClient and
     * gets no tracing added. The message passed to MapUtils.logError names newBuilder3().
     */
    @Deprecated
    @Override
    public OkHttpClient.Builder newBuilder() {
        MapUtils.logError("SNOkHttpClient", "newBuilder() can't create SNOkHttpClient.Builder,please use newBuilder3()");
        return okHttpClient.newBuilder();
    }

    /**
     * This passes the wrapped okHttpClient to the Builder constructor.
     */
    public SNOkHttpClient.Builder newBuilder3() {
        return new SNOkHttpClient.Builder(okHttpClient);
    }

    /**
     * Prepares the {@code request} to be executed at some point in the future.
     */
    @Override
    public Call newCall(Request request) {
        // The call runs on the wrapped client, so that client's interceptors, dns and proxy
        // selector apply.
        return okHttpClient.newCall(request);
    }

    @Override
    public List<Protocol> protocols() {
        return okHttpClient.protocols();
    }

    @Override
    public Proxy proxy() {
        return okHttpClient.proxy();
    }

    @Override
    public Authenticator proxyAuthenticator() {
        return okHttpClient.proxyAuthenticator();
    }

    @Override
    public ProxySelector proxySelector() {
        return okHttpClient.proxySelector();
    }

    @Override
    public int readTimeoutMillis() {
        return okHttpClient.readTimeoutMillis();
    }

    @Override
    public boolean retryOnConnectionFailure() {
        return okHttpClient.retryOnConnectionFailure();
    }

    @Override
    public SocketFactory socketFactory() {
        return okHttpClient.socketFactory();
    }

    @Override
    public SSLSocketFactory sslSocketFactory() {
        return okHttpClient.sslSocketFactory();
    }

    @Override
    public int writeTimeoutMillis() {
        return okHttpClient.writeTimeoutMillis();
    }

    /**
     * This wraps an OkHttpClient.Builder. Each setter forwards its value and returns this for
     * chaining.
     */
    public static final class Builder {
        public OkHttpClient.Builder builder;

        public Builder() {
            builder = new OkHttpClient.Builder();
        }

        /**
         * Settings are copied from the given client, including any TraceInterceptor already
         * present; build() removes it before adding it again.
         */
        public Builder(OkHttpClient okHttpClient) {
            builder = new OkHttpClient.Builder(okHttpClient);
        }

        /**
         * Add an interceptor to observe the full span of each call: from before the connection is
         * established (if any) until after the response source is selected (either the origin server,
         * cache, or both). 对Response请求的Interceptor 是一级的Interceptor（应用拦截器）。
         * NetworkInterceptor 是二级的NetworkInterceptor（网络拦截器）
         */
        public SNOkHttpClient.Builder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        /**
         * Add an interceptor that observes the full span of each network request. This interceptor
         * must call {@link Interceptor.Chain#proceed} exactly once: it is an error for a interceptor to
         * short-circuit the chain, to make multiple calls to {@code proceed()}.
         * 对Response请求的Interceptor 是一级的Interceptor（应用拦截器）。
         * NetworkInterceptor 是二级的NetworkInterceptor（网络拦截器）
         */
        public SNOkHttpClient.Builder addNetworkInterceptor(Interceptor interceptor) {
            builder.addNetworkInterceptor(interceptor);
            return this;
        }

        /**
         * Sets the authenticator used to respond to challenges from the origin server. Use {@link
         * Authenticator#NONE} to avoid authenticating with the origin server.
         */
        public SNOkHttpClient.Builder authenticator(Authenticator authenticator) {
            builder.authenticator(authenticator);
            return this;
        }

        /**
         * build() wraps the dns in a TracingDns and replaces proxySelector, so a value set earlier
         * through proxySelector() on this builder is lost. TraceInterceptor is added last among
         * application interceptors. It therefore sees the request after earlier interceptors have
         * changed it, and its trace headers are added at that point.
         */
        public SNOkHttpClient build() {
            //先移除已有的统计拦截器,保证只添加一次
            if (builder.interceptors().contains(TraceInterceptor.instance)) {
                // List.remove drops only the first match. Because every build() removes before it
                // adds, at most one copy is present, and a second build() on the same builder does
                // not stack a duplicate.
                builder.interceptors().remove(TraceInterceptor.instance);
            }
            //把本地dns抓取和代理拉取配上
            Dns dns = builder.dns instanceof TracingDns ? ((TracingDns) builder.dns).mUnderlyingDns : builder.dns;
            builder.dns(new TracingDns(dns))
                    .proxySelector(TrackingProxySelector.INSTANCE)
                    .addInterceptor(TraceInterceptor.instance);
            // The wrapped builder keeps the tracing changes, so later setters on this Builder
            // start from that state.
            return new SNOkHttpClient(builder);
        }

        /**
         * Sets the response cache to be used to read and write cached responses.
         */
        public SNOkHttpClient.Builder cache(@Nullable Cache cache) {
            builder.cache(cache);
            return this;
        }

        /**
         * Sets the certificate pinner that constrains which certificates are trusted. By default HTTPS
         * connections relies on the signing certificate authorities. This provides protection against
         * man-in-the-middle attacks from authorities that should not have been trusted.
         */
        public SNOkHttpClient.Builder certificatePinner(CertificatePinner certificatePinner) {
            builder.certificatePinner(certificatePinner);
            return this;
        }

        /**
         * Sets the default connect timeout for new connections. A value of 0 means no timeout,
         * otherwise values must be between 1 and {@link Integer#MAX_VALUE} when converted to
         * milliseconds.
         */
        public SNOkHttpClient.Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public SNOkHttpClient.Builder connectionPool(ConnectionPool connectionPool) {
            builder.connectionPool(connectionPool);
            return this;
        }

        public SNOkHttpClient.Builder connectionSpecs(List<ConnectionSpec> connectionSpecs) {
            builder.connectionSpecs(connectionSpecs);
            return this;
        }

        public SNOkHttpClient.Builder cookieJar(CookieJar cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        /**
         * Set the dispatcher used for asynchronous requests. Modifications to the dispatcher after being
         * used have no effect.
         */
        public SNOkHttpClient.Builder dispatcher(Dispatcher dispatcher) {
            builder.dispatcher(dispatcher);
            return this;
        }

        /**
         * Sets the DNS service used to lookup IP addresses for hostnames.
         */
        public SNOkHttpClient.Builder dns(Dns dns) {
            // build() wraps this in a TracingDns.
            builder.dns(dns);
            return this;
        }

        /**
         * Configure this client to follow redirects.
         */
        public SNOkHttpClient.Builder followRedirects(boolean b) {
            builder.followRedirects(b);
            return this;
        }

        public SNOkHttpClient.Builder followSslRedirects(boolean b) {
            builder.followSslRedirects(b);
            return this;
        }

        public SNOkHttpClient.Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            builder.hostnameVerifier(hostnameVerifier);
            return this;
        }

        /**
         * These return the wrapped builder's live lists, so edits here change what build() uses.
         * Reaching the package-private fields is possible because this class is in package
         * okhttp3.
         */
        public List<Interceptor> interceptors() {
            return builder.interceptors;
        }

        public List<Interceptor> networkInterceptors() {
            return builder.networkInterceptors;
        }

        /**
         * Configure this client to use only the specified protocols. {@code protocols} must contain
         * {@code http/1.1} and nullable be any of {@code h2}, {@code spdy/3.1}, {@code quic} or {@code
         * http/1.0}.
         * h2只支持https访问
         */
        public SNOkHttpClient.Builder protocols(List<Protocol> protocols) {
            builder.protocols(protocols);
            return this;
        }

        public SNOkHttpClient.Builder proxy(@Nullable Proxy proxy) {
            builder.proxy(proxy);
            return this;
        }

        public SNOkHttpClient.Builder proxyAuthenticator(Authenticator proxyAuthenticator) {
            builder.proxyAuthenticator(proxyAuthenticator);
            return this;
        }

        /**
         * This is replaced by TrackingProxySelector.INSTANCE in build().
         */
        public SNOkHttpClient.Builder proxySelector(ProxySelector proxySelector) {
            builder.proxySelector(proxySelector);
            return this;
        }

        public SNOkHttpClient.Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public SNOkHttpClient.Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            builder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        /**
         * This returns void, unlike the other setters, so it cannot be chained.
         */
        public void setInternalCache(@Nullable InternalCache internalCache) {
            builder.setInternalCache(internalCache);
        }

        public SNOkHttpClient.Builder socketFactory(SocketFactory socketFactory) {
            builder.socketFactory(socketFactory);
            return this;
        }

        public SNOkHttpClient.Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            builder.sslSocketFactory(sslSocketFactory);
            return this;
        }

        public SNOkHttpClient.Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }
    }
}
