/*
 * An okhttp3 Response.Builder that forwards each setter to a delegate builder and returns the
 * delegate, so any chained call after the first runs on the delegate itself. body() is the one
 * step that differs: it wraps the body in a CountingResponseBody tied to entry, so the body's
 * bytes and finish time are recorded when its source is closed. Because the delegate is returned,
 * a later body() call made on that returned builder goes to the delegate directly and is not
 * wrapped.
 */
package app.stats.counting;

import com.mivaro.statistics.beans.HttpInformationEntry;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Response.Builder;
import okhttp3.ResponseBody;

public class CountingResponseBuilder extends Builder {
    /**
     * Builder that accumulates the response state; the overrides here write to it, not to this
     * object's inherited state.
     */
    public Builder delegate;
    /**
     * Statistics record handed to each wrapped body.
     */
    public HttpInformationEntry entry;

    public CountingResponseBuilder(Builder delegate, HttpInformationEntry entry) {
        this.delegate = delegate;
        this.entry = entry;
    }

    @Override
    public Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Builder body(ResponseBody body) {
        // Building the wrapper calls body.source(), so a null body or a failing source lands in
        // the catch and the plain body is set instead.
        try {
            return delegate.body(new CountingResponseBody(body, entry));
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
