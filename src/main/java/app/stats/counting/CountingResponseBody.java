/*
 * Wraps an okhttp3 ResponseBody so that its body is read through a CountingBufferedSource bound to
 * the given entry, while the length and media type still come from the original. The anonymous
 * subclass routes contentLength() back to the original body, so the counted bytes become the
 * recorded length only when that length is -1.
 */
package app.stats.counting;

import com.mivaro.statistics.beans.HttpInformationEntry;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

public class CountingResponseBody extends ResponseBody {
    public ResponseBody original;
    public BufferedSource source;

    public CountingResponseBody(ResponseBody original, HttpInformationEntry entry) {
        this.original = original;

        this.source = new CountingBufferedSource(original.source(), entry) {
            @Override
            public long contentLength() {
                return CountingResponseBody.this.contentLength();
            }
        };
    }

    @Override
    public void close() {
        // Closing the counting source rather than the original is what runs the statistics write
        // in CountingBufferedSource.close().
        Util.closeQuietly(source);
    }

    @Override
    public long contentLength() {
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
