/*
 * A com.squareup.okhttp Response.Builder that forwards each setter to a delegate builder and
 * returns the delegate, so any chained call after the first runs on the delegate itself. body() is
 * the one step that differs: it wraps the body in a TrackingResponseBody tied to entry, so reads
 * of the body are counted and the entry is finished when its source is closed. Because the
 * delegate is returned, a later body() call made on that returned builder is not wrapped.
 */
package app.stats.tracking;

import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Response.Builder;
import com.squareup.okhttp.ResponseBody;
import com.mivaro.statistics.beans.HttpInformationEntry;

public class TrackingResponseBuilder extends Builder {
    /**
     * Builder that accumulates the response state; the overrides here write to it rather than to
     * this object's inherited state.
     */
    public Builder delegate;
    public HttpInformationEntry entry;

    public TrackingResponseBuilder(Builder delegate, HttpInformationEntry entry) {
        this.delegate = delegate;
        this.entry = entry;
    }

    @Override
    public Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Builder body(ResponseBody body) {
        // Construction calls body.source() and may throw IOException, or NullPointerException for
        // a null body; either case sets the plain body instead.
        try {
            return delegate.body(new TrackingResponseBody(body, entry));
        } catch (Exception e) {
            // Fall back to the unwrapped body
            return delegate.body(body);
        }
    }

    @Override
    public Response build() {
        // Builds from the delegate's accumulated state, so the response carries the wrapped body
        // when body() succeeded.
        return delegate.build();
    }

    @Override
    public Builder cacheResponse(Response response) {
        return delegate.cacheResponse(response);
    }

    @Override
    public Builder code(int code) {
        return delegate.code(code);
    }

    @Override
    public Builder handshake(Handshake handshake) {
        return delegate.handshake(handshake);
    }

    @Override
    public Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Builder message(String message) {
        return delegate.message(message);
    }

    @Override
    public Builder networkResponse(Response networkResponse) {
        return delegate.networkResponse(networkResponse);
    }

    @Override
    public Builder priorResponse(Response priorResponse) {
        return delegate.priorResponse(priorResponse);
    }

    @Override
    public Builder protocol(Protocol protocol) {
        return delegate.protocol(protocol);
    }

    @Override
    public Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Builder request(Request request) {
        return delegate.request(request);
    }
}
