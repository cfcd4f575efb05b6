/*
 * Wraps a com.squareup.okhttp ResponseBody so that reads go through a CountingBufferedSource
 * recording into the given entry, while the length and media type come from the original body. In
 * this API contentLength() declares IOException, so the anonymous subclass catches it and falls
 * back to -1. That -1 makes close() on the source record the counted bytes.
 */
package app.stats.tracking;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;
import com.mivaro.statistics.beans.HttpInformationEntry;

import app.stats.counting.CountingBufferedSource;

import java.io.IOException;

import okio.BufferedSource;

public class TrackingResponseBody extends ResponseBody {
    public ResponseBody original;
    public BufferedSource source;

    /**
     * Declares IOException because original.source() may throw it; TrackingResponseBuilder catches
     * that and keeps the unwrapped body.
     */
    public TrackingResponseBody(ResponseBody original, HttpInformationEntry entry) throws IOException {
        this.original = original;

        source = new CountingBufferedSource(original.source(), entry) {
            @Override
            public long contentLength() {
                try {
                    return TrackingResponseBody.this.contentLength();
                } catch (IOException e) {
                    // super.contentLength() is CountingBufferedSource's -1, so a failed length
                    // lookup is treated as unknown.
                    return super.contentLength();
                }
            }
        };
    }

    @Override
    public void close() throws IOException {
        // Closes the original body directly; the statistics write in
        // CountingBufferedSource.close() runs only when the source returned by source() is itself
        // closed.
        original.close();
    }

    @Override
    public long contentLength() throws IOException {
        return original.contentLength();
    }

    @Override
    public MediaType contentType() {
        return original.contentType();
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
