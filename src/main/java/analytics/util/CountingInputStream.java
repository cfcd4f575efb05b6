/*
 * Wraps a response body stream, tallies every byte that its reads return, and finishes the shared
 * HttpInformationEntry once, with that tally, when the stream closes or a read throws.
 */
package analytics.util;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.statistics.http.HttpStatsRecorder;

/**
 * Counts the bytes a response body is read through and, on close or failure, stores the count as
 * the entry's response length and finishes the entry.
 */
public class CountingInputStream extends FilterInputStream {
    private final HttpInformationEntry entry;
    /**
     * Counts only bytes returned by the two read overloads; read(byte[]) reaches the
     * three-argument form through FilterInputStream, but skip goes straight to the wrapped stream
     * and is not counted.
     */
    private long count;

    public CountingInputStream(InputStream in, HttpInformationEntry entry) {
        super(in);
        this.entry = entry;
    }

    @Override
    public int read() throws IOException {
        try {
            int b = super.read();
            if (b >= 0) {
                count++;
            }
            return b;
        } catch (IOException e) {
            finish(e);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            int n = super.read(buffer, offset, length);
            if (n > 0) {
                count += n;
            }
            return n;
        } catch (IOException e) {
            finish(e);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        // finish runs in finally, so even a close that throws finishes the entry, with a null
        // error.
        try {
            super.close();
        } finally {
            finish(null);
        }
    }

    /**
     * isEnd stops a second finish, e.g. a failed read followed by close.
     */
    private void finish(Throwable e) {
        if (entry != null && !entry.isEnd()) {
            entry.setResponseLength(count);
            entry.setRemainingPkgEnd(StatUtils.getCorrectedTime());
            HttpStatsRecorder.finishHttpEntry(entry, e);
        }
    }
}
