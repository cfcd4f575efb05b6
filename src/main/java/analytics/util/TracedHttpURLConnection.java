/*
 * Wraps an HttpURLConnection so one request fills in an HttpInformationEntry while every call is
 * forwarded to the wrapped connection. Calls that open or use the network run startTrace first,
 * which records request details once. A failure in those, or in getDate and getErrorStream,
 * finishes the entry through endTrace with the exception and rethrows it. disconnect finishes it
 * without one, and the stream from getInputStream carries the entry too. Each static method
 * returns early once the entry shows it has already run.
 */
package analytics.util;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.beans.HttpInformationEntry;

import app.statistics.http.HttpStatsRecorder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

public class TracedHttpURLConnection extends HttpURLConnection {
    /**
     * The wrapped connection instance.
     */
    public HttpURLConnection connection;

    /**
     * The HttpStats entry object.
     */
    public HttpInformationEntry entry;

    /**
     * Constructor.
     *
     * @param connection The HttpURLConnection.
     * @param entry      The HttpStats entry.
     */
    public TracedHttpURLConnection(HttpURLConnection connection, HttpInformationEntry entry) {
        // The base class gets the same URL; all real state lives in connection, so a null
        // connection fails here.
        super(connection.getURL());
        this.connection = connection;
        this.entry = entry;
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        try {
            // Tracing starts before connect because startTrace may add a request header, and
            // request properties cannot be set once the connection is open.
            startTrace(connection, entry);
            connection.connect();
        } catch (Exception e) {
            endTrace(connection, entry, e);
            // Rethrowing the caught Exception compiles under IOException because the try can only
            // throw IOException or unchecked exceptions; the same pattern repeats below.
            throw e;
        }
    }

    @Override
    public void disconnect() {
        try {
            // The entry is finished while the connection is still open, so endTrace can read
            // length, status and headers; if either step throws, the second endTrace adds the
            // error only if the entry has not already ended.
            endTrace(connection, entry, null);
            connection.disconnect();
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        try {
            startTrace(connection, entry);
            return connection.getContent();
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    @Override
    public String getContentEncoding() {
        return connection.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return connection.getContentLength();
    }

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public long getDate() {
        try {
            // getDate and getErrorStream record failures without starting a trace first.
            return connection.getDate();
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        try {
            return connection.getErrorStream();
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    @Override
    public long getExpiration() {
        return connection.getExpiration();
    }

    @Override
    public String getHeaderField(int pos) {
        return connection.getHeaderField(pos);
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return connection.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        return connection.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        return connection.getHeaderFieldKey(posn);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            startTrace(connection, entry);
            InputStream in = connection.getInputStream();
            // The end of the body finishes the entry, so the response code and headers go on it now.
            entry.setStatusCode(Integer.toString(connection.getResponseCode()));
            entry.setResponseHead(StatUtils.formatHeaders(connection.getHeaderFields()));
            return new CountingInputStream(in, entry);
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return connection.getLastModified();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            startTrace(connection, entry);
            return connection.getOutputStream();
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    @Override
    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        try {
            startTrace(connection, entry);
            return connection.getResponseCode();
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            startTrace(connection, entry);
            return connection.getResponseMessage();
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        int sdkInt = Build.VERSION.SDK_INT;
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        try {
            startTrace(connection, entry);
            return connection.getContent(types);
        } catch (Exception e) {
            endTrace(connection, entry, e);
            throw e;
        }
    }

    /**
     * Start trace from a HttpURLConnection.
     *
     * @param connection The HttpURLConnection.
     * @param entry      The HttpStats entry.
     */
    public static void startTrace(HttpURLConnection connection, HttpInformationEntry entry) {
        // Null arguments make tracing a no-op.
        if (connection == null || entry == null) {
            return;
        }

        if (!TextUtils.isEmpty(entry.getRequestHostUrl())) {
            // 已经进入过 startTrace 了，多个 IO 操作时每个 IO 都会进来
            return;
        }

        URL url;
        try {
            // startTime
            entry.setStartTime(StatUtils.getCorrectedTime());

            // 获取URL相关信息
            url = connection.getURL();
            // The host from the cloudyTraceHeaderHost property, when set, is combined with the
            // URL; once this field is filled, the check above stops later calls, so the first
            // traced call fixes start time and request headers.
            entry.setRequestHostUrl(HttpStatsRecorder.buildRequestUrl(url, connection.getRequestProperty("cloudyTraceHeaderHost")));

            // 追踪ID
            String traceId = connection.getRequestProperty("snTraceId");
            if (traceId == null) {
                traceId = "";
            }
            // An absent trace id header is recorded as an empty string.
            entry.setHiro_trace_id(traceId);

            if (entry.isAddToHttpList()) {
                // This header is added before the headers are captured below, so it shows in the
                // recorded request head.
                connection.setRequestProperty("snTraceType", "SDK");
            }

            // 请求头
            String headers = StatUtils.formatHeaders(connection.getRequestProperties());
            entry.setRequestHead(headers);

            // 页面地址
            String pageUrl = connection.getRequestProperty("sn_page_source");
            if (!TextUtils.isEmpty(pageUrl)) {
                entry.setPageUrl(pageUrl);
            }
        } catch (Exception exception) {
            MapUtils.logError(exception);
            // A failure here skips the address lookup; if the host URL was already set, later
            // calls will not retry.
            return;
        }

        try {
            // 服务器IP地址
            InetAddress[] inetAddresses = InetAddress.getAllByName(url.getHost());
            if (inetAddresses != null && inetAddresses.length > 0) {
                entry.setServerIP(inetAddresses[0].getHostAddress());
            }
            // 设置本地 dns ip 地址
            StatUtils.fillLocalDnsIp(entry);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 结束进行Tracing。
     *
     * @param connection The HttpURLConnection.
     * @param entry      The HttpStats entry.
     */
    public static void endTrace(HttpURLConnection connection, HttpInformationEntry entry, Exception exception) {
        if (connection == null || entry == null) {
            return;
        }
        if (entry.isEnd()) {
            // 已经进入过 endTrace 了
            return;
        }
        // Response details are read only when no exception is passed; a content length of -1
        // (unknown) or 0 is not recorded.
        if (exception == null) {
            try {
                int length = connection.getContentLength();
                if (length > 0) {
                    entry.setResponseLength(length);
                }

                // 状态码
                entry.setStatusCode(Integer.toString(connection.getResponseCode()));

                // 响应头
                String responseHeaders = StatUtils.formatHeaders(connection.getHeaderFields());
                entry.setResponseHead(responseHeaders);
            } catch (Exception ex) {
                // A failure while reading them is only logged, and the entry is still finished
                // below.
                MapUtils.logError("HttpURLConnection.getResponseCode() IOException");
            }
        }

        // finishHttpEntry gets the exception, null on success; the MAA check follows only when
        // MAAService reports it is in use.
        HttpStatsRecorder.finishHttpEntry(entry, exception);

        // MAA
        if (MAAService.isMAAUse()) {
            MAAService.tryCheckHttpMaaByException(entry);
        }
    }
}
