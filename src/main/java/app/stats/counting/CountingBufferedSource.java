/*
 * Wraps an okio BufferedSource so that bytes consumed through most of the byte-returning reads are
 * added to bytesRead, while every call still goes to the wrapped source. Closing the wrapper
 * closes the wrapped source first. It then writes the tally as the response length when
 * contentLength() is -1, stamps the end time on the shared HttpInformationEntry, and passes the
 * entry to HttpStatsRecorder.finishHttpEntry with no error. The response-body classes subclass it
 * so that contentLength() reports the declared body length, and a known length leaves the entry's
 * recorded length alone.
 */
package app.stats.counting;

import com.mivaro.statistics.beans.HttpInformationEntry;

import analytics.util.CountingInputStream;
import analytics.util.StatUtils;

import app.statistics.http.HttpStatsRecorder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Options;
import okio.Sink;
import okio.Timeout;

public class CountingBufferedSource implements BufferedSource {
    /**
     * Underlying source that receives every call; this class keeps no buffer of its own.
     */
    public BufferedSource source;
    /**
     * Statistics record shared with HttpStatsRecorder; close() writes the length and end time into
     * it.
     */
    public HttpInformationEntry entry;

    /**
     * Running total of consumed bytes, used as the response length only when contentLength() is -1
     * at close.
     */
    public int bytesRead = 0;

    public CountingBufferedSource(BufferedSource source, HttpInformationEntry entry) {
        this.source = source;
        this.entry = entry;
    }

    @Override
    public Buffer buffer() {
        // Exposes the wrapped source's own buffer, so reads made on it go straight to that buffer
        // and never pass through this class's counters.
        return source.buffer();
    }

    @Override
    public void close() throws IOException {
        // The source is closed first, so if it throws, the exception propagates and no statistics
        // are written.
        source.close();

        // Only an unknown length falls back to the counted bytes; for example, a chunked body read
        // fully as 2048 bytes records 2048.
        if (contentLength() == -1) {
            entry.setResponseLength(bytesRead);
        }

        entry.setRemainingPkgEnd(StatUtils.getCorrectedTime());

        // A null error marks a completed body; TrackingCallback passes the IOException here on its
        // failure path instead.
        HttpStatsRecorder.finishHttpEntry(entry, null);
    }

    @Override
    public boolean exhausted() throws IOException {
        return source.exhausted();
    }

    @Override
    public long indexOf(byte b) throws IOException {
        return source.indexOf(b);
    }

    @Override
    public long indexOfElement(ByteString targetBytes) throws IOException {
        return source.indexOfElement(targetBytes);
    }

    @Override
    public InputStream inputStream() {
        // Stream reads do not touch bytesRead; the same entry is handed to CountingInputStream
        // instead.
        return new CountingInputStream(source.inputStream(), entry);
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long result = source.read(sink, byteCount);

        // Okio returns -1 at end of stream, so only positive results are added; a read of 8192 at
        // end of stream leaves bytesRead unchanged.
        if (result > 0) bytesRead += result;

        return result;
    }

    @Override
    public long readAll(Sink sink) throws IOException {
        // readAll returns the total moved into the sink, which is 0 for an already exhausted
        // source, so nothing is added then.
        long result = source.readAll(sink);

        if (result > 0) bytesRead += result;

        return result;
    }

    @Override
    public byte readByte() throws IOException {
        byte result = source.readByte();

        // readByte throws at end of stream, so reaching this line means exactly one byte was
        // consumed.
        bytesRead += 1;

        return result;
    }

    @Override
    public byte[] readByteArray() throws IOException {
        // Reads everything that remains in the source, so the array length is the full count to
        // add.
        byte[] result = source.readByteArray();

        if (result != null) bytesRead += result.length;

        return result;
    }

    @Override
    public ByteString readByteString() throws IOException {
        return source.readByteString();
    }

    @Override
    public long readDecimalLong() throws IOException {
        return source.readDecimalLong();
    }

    @Override
    public void readFully(byte[] sink) throws IOException {
        // readFully throws EOFException when the source runs short, so the increment runs only
        // after all sink.length bytes are filled.
        source.readFully(sink);

        if (sink != null) bytesRead += sink.length;
    }

    @Override
    public long readHexadecimalUnsignedLong() throws IOException {
        return source.readHexadecimalUnsignedLong();
    }

    @Override
    public int readInt() throws IOException {
        return source.readInt();
    }

    @Override
    public int readIntLe() throws IOException {
        return source.readIntLe();
    }

    @Override
    public long readLong() throws IOException {
        return source.readLong();
    }

    @Override
    public long readLongLe() throws IOException {
        return source.readLongLe();
    }

    @Override
    public short readShort() throws IOException {
        return source.readShort();
    }

    @Override
    public short readShortLe() throws IOException {
        return source.readShortLe();
    }

    @Override
    public String readString(Charset charset) throws IOException {
        // Goes through this class's readByteArray so the decoded bytes are counted; the whole
        // remainder is read and decoded in one piece.
        return new String(readByteArray(), charset);
    }

    @Override
    public String readUtf8() throws IOException {
        // Routed through readString so the UTF-8 bytes are counted the same way.
        return readString(Charset.forName("UTF-8"));
    }

    @Override
    public int readUtf8CodePoint() throws IOException {
        return source.readUtf8CodePoint();
    }

    @Override
    public String readUtf8Line() throws IOException {
        return source.readUtf8Line();
    }

    @Override
    public String readUtf8LineStrict() throws IOException {
        return source.readUtf8LineStrict();
    }

    @Override
    public boolean request(long byteCount) throws IOException {
        return source.request(byteCount);
    }

    @Override
    public void require(long byteCount) throws IOException {
        source.require(byteCount);
    }

    @Override
    public void skip(long byteCount) throws IOException {
        source.skip(byteCount);
        // The requested count is added because skip throws EOFException when fewer bytes remain,
        // so a normal return means byteCount bytes were skipped.
        bytesRead += byteCount;
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public long indexOf(ByteString bytes) throws IOException {
        return source.indexOf(bytes);
    }

    @Override
    public long indexOfElement(ByteString targetBytes, long fromIndex) throws IOException {
        return source.indexOfElement(targetBytes, fromIndex);
    }

    @Override
    public ByteString readByteString(long byteCount) throws IOException {
        return source.readByteString(byteCount);
    }

    @Override
    public String readString(long byteCount, Charset charset) throws IOException {
        return source.readString(byteCount, charset);
    }

    @Override
    public String readUtf8(long byteCount) throws IOException {
        return source.readUtf8(byteCount);
    }

    @Override
    public long indexOf(byte b, long fromIndex) throws IOException {
        return source.indexOf(b, fromIndex);
    }

    @Override
    public int read(byte[] sink) throws IOException {
        int result = source.read(sink);

        if (result > 0) bytesRead += result;

        return result;
    }

    @Override
    public byte[] readByteArray(long byteCount) throws IOException {
        byte[] result = source.readByteArray(byteCount);

        if (result != null) bytesRead += result.length;

        return result;
    }

    @Override
    public void readFully(Buffer sink, long byteCount) throws IOException {
        source.readFully(sink, byteCount);

        // min caps the addition at what the sink holds: an empty sink given 100 bytes adds 100,
        // and a sink already holding 50 that gets 100 more adds min(150, 100) = 100.
        bytesRead += Math.min(sink.size(), byteCount);
    }

    @Override
    public long indexOf(ByteString bytes, long fromIndex) throws IOException {
        return source.indexOf(bytes, fromIndex);
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) throws IOException {
        int result = source.read(sink, offset, byteCount);

        if (result > 0) bytesRead += result;

        return result;
    }

    // Members okio 1.15's BufferedSource adds to the 1.6 interface this class was written for.
    @Override
    public int read(ByteBuffer sink) throws IOException {
        int result = source.read(sink);

        // A ByteBuffer read returns -1 at end of stream, so only positive results count.
        if (result > 0) bytesRead += result;

        return result;
    }

    @Override
    public boolean isOpen() {
        return source.isOpen();
    }

    @Override
    public int select(Options options) throws IOException {
        return source.select(options);
    }

    @Override
    public String readUtf8LineStrict(long limit) throws IOException {
        return source.readUtf8LineStrict(limit);
    }

    @Override
    public long indexOf(byte b, long fromIndex, long toIndex) throws IOException {
        return source.indexOf(b, fromIndex, toIndex);
    }

    @Override
    public boolean rangeEquals(long offset, ByteString bytes) throws IOException {
        return source.rangeEquals(offset, bytes);
    }

    @Override
    public boolean rangeEquals(long offset, ByteString bytes, int bytesOffset, int byteCount) throws IOException {
        return source.rangeEquals(offset, bytes, bytesOffset, byteCount);
    }

    // Declared body length; -1 means unknown, so the counted bytes are recorded on close
    public long contentLength() {
        // Returning -1 makes close() store bytesRead; the anonymous subclasses in the
        // response-body classes return the original body's length instead.
        return -1;
    }
}
