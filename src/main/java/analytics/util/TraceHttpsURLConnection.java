/*
 * Presents an HttpsURLConnection to callers while sending every request and response call through
 * a TracedHttpURLConnection built over that same connection object. The wrapper holds no request
 * state of its own: settings, headers, streams and response data all live on the wrapped
 * connection, reached either through traced or directly. Only the TLS-specific calls (cipher
 * suite, certificates, principals, hostname verifier, socket factory) bypass traced and go
 * straight to the wrapped connection. A caller uses it as any HTTPS connection: it configures TLS
 * and request options, connects or opens a stream, then reads the response.
 */
package analytics.util;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTPS form of TracedHttpURLConnection: request and response calls go through a
 * TracedHttpURLConnection over the same connection, so they are timed alike; the TLS calls go to
 * the wrapped connection.
 */
public class TraceHttpsURLConnection extends HttpsURLConnection {
    /**
     * Public, so code holding the wrapper can reach the real connection; the TLS methods below
     * read and write it directly.
     */
    public final HttpsURLConnection connection;
    /**
     * Wraps the same connection object, so a setting made directly on connection, such as the
     * socket factory, is already in place when traced connects.
     */
    public final TracedHttpURLConnection traced;

    /**
     * super needs a URL, so the wrapped connection's is passed; none of the overridden calls touch
     * the state this object inherits.
     */
    public TraceHttpsURLConnection(HttpsURLConnection connection, HttpInformationEntry entry) {
        super(connection.getURL());
        this.connection = connection;
        this.traced = new TracedHttpURLConnection(connection, entry);
    }

    /**
     * Shows the wrapped connection's text, so logs name the real endpoint.
     */
    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        traced.addRequestProperty(field, newValue);
    }

    /**
     * Routed through traced rather than connection, so the connect step passes the tracing wrapper
     * too.
     */
    @Override
    public void connect() throws IOException {
        traced.connect();
    }

    /**
     * Disconnecting through traced closes the same underlying connection that the TLS getters
     * below read.
     */
    @Override
    public void disconnect() {
        traced.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return traced.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return traced.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        return traced.getContent();
    }

    @Override
    public String getContentEncoding() {
        return traced.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return traced.getContentLength();
    }

    @Override
    public String getContentType() {
        return traced.getContentType();
    }

    @Override
    public long getDate() {
        return traced.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return traced.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return traced.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return traced.getDoOutput();
    }

    /**
     * Like the input stream below, the error stream is the one traced hands out, not necessarily
     * the raw one.
     */
    @Override
    public InputStream getErrorStream() {
        return traced.getErrorStream();
    }

    @Override
    public long getExpiration() {
        return traced.getExpiration();
    }

    @Override
    public String getHeaderField(int pos) {
        return traced.getHeaderField(pos);
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return traced.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        return traced.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        return traced.getHeaderFieldKey(posn);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return traced.getHeaderFields();
    }

    @Override
    public long getIfModifiedSince() {
        return traced.getIfModifiedSince();
    }

    /**
     * Whatever wrapping traced applies to the body stream is what the caller reads.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return traced.getInputStream();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return traced.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return traced.getLastModified();
    }

    /**
     * Request bodies are written through traced's stream; setDoOutput(true) must be called first,
     * as with any HttpURLConnection.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        return traced.getOutputStream();
    }

    @Override
    public Permission getPermission() throws IOException {
        return traced.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return traced.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return traced.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return traced.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return traced.getRequestProperty(field);
    }

    /**
     * Reading the response code can connect implicitly, so callers that never call connect still
     * take the traced route.
     */
    @Override
    public int getResponseCode() throws IOException {
        return traced.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return traced.getResponseMessage();
    }

    @Override
    public URL getURL() {
        return traced.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return traced.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        traced.setAllowUserInteraction(newValue);
    }

    /**
     * Streaming modes must be chosen before connecting; the values are passed on unchanged.
     */
    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        traced.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        traced.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        traced.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        traced.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        traced.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        traced.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        traced.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        traced.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        traced.setReadTimeout(timeoutMillis);
    }

    /**
     * A ProtocolException for an unsupported method propagates unchanged.
     */
    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        traced.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        traced.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        traced.setUseCaches(newValue);
    }

    @Override
    public boolean usingProxy() {
        return traced.usingProxy();
    }

    @Override
    public String getHeaderField(String name) {
        return traced.getHeaderField(name);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        traced.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        return traced.getContent(types);
    }

    /**
     * These TLS getters need an established connection; the wrapped HttpsURLConnection throws
     * IllegalStateException when they are called before connecting.
     */
    @Override
    public String getCipherSuite() {
        return connection.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return connection.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return connection.getServerCertificates();
    }

    /**
     * TLS setters go straight to the wrapped connection and, since it is shared with traced, must
     * be called before connecting to take effect.
     */
    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        connection.setHostnameVerifier(v);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return connection.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        connection.setSSLSocketFactory(sf);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return connection.getSSLSocketFactory();
    }

    /**
     * Throws SSLPeerUnverifiedException when the peer's identity has not been established.
     */
    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return connection.getPeerPrincipal();
    }

    @Override
    public Principal getLocalPrincipal() {
        return connection.getLocalPrincipal();
    }
}
