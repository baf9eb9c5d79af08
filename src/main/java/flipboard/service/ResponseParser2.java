package flipboard.service;

import flipboard.json.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the JSON values of a flap response one at a time. Each top-level value is cut out of the
 * stream and handed to parseResponse through a fresh {@link #parser}, so a response may hold one
 * value (most requests) or a run of values (the item stream of updateFeed). With autoClose set the
 * stream is closed after the first value.
 */
public abstract class ResponseParser2<T> {
    private final InputStream stream;
    /**
     * The parser over the current value; set by read before parseResponse runs.
     */
    protected JsonParser parser;
    protected boolean autoClose;
    /**
     * The number of values read so far.
     */
    public int count;
    /**
     * Volatile, because abort may close from a thread other than the one reading.
     */
    private volatile boolean closed;

    protected ResponseParser2(InputStream stream) {
        this(stream, false);
    }

    protected ResponseParser2(InputStream stream, boolean autoClose) {
        // Values are cut out a byte at a time, so the stream is read through a buffer.
        this.stream = new BufferedInputStream(stream, 8192);
        this.autoClose = autoClose;
    }

    /**
     * Parses the current value through {@link #parser}.
     */
    protected abstract Object parseResponse() throws IOException;

    /**
     * Returns the next value of the response, or null once the stream is used up or closed.
     */
    public final T read() throws IOException {
        // Once closed, read returns null without touching the stream.
        if (closed) {
            return null;
        }
        byte[] value = nextValue();
        if (value == null) {
            // The end of the stream closes it, so later reads return null at once.
            close();
            return null;
        }
        parser = new JsonParser(value);
        // The cast is unchecked, so a parseResponse returning the wrong type fails only where the
        // caller uses the result.
        T result = (T) parseResponse();
        // Counted only after parseResponse returns; a value that fails to parse is not counted.
        count++;
        if (autoClose) {
            close();
        }
        return result;
    }

    /**
     * Reads the one value of the response and closes the stream.
     */
    public final T getResult() throws IOException {
        try {
            return read();
        } finally {
            // read may already have closed the stream; a second close does nothing.
            close();
        }
    }

    public final void close() {
        // Only the first call closes the stream; a failure to close is logged, not thrown.
        if (!closed) {
            closed = true;
            try {
                stream.close();
            } catch (IOException e) {
                FlapClient.LOG.warn("failed to close response: %-E", e);
            }
        }
    }

    /**
     * Stops reading from another thread; a read in progress fails on the closed stream.
     */
    public final void abort() {
        close();
    }

    public final void cancel() {
        abort();
    }

    /**
     * Collects the bytes of the next top-level value, tracking brackets and strings; values may be
     * separated by white space or commas. Returns null at the end of the stream.
     */
    private byte[] nextValue() throws IOException {
        int c = stream.read();
        // Separators before a value are skipped, so "[1],[2]" and "[1] [2]" both read as two
        // values.
        while (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == ',') {
            c = stream.read();
        }
        if (c < 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        while (c >= 0) {
            // A bare literal such as 42 or true has no closing mark and ends at the next
            // separator, which is consumed.
            if (depth == 0 && !inString && out.size() > 0 && (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == ',')) {
                // end of a bare top-level literal
                break;
            }
            out.write(c);
            if (inString) {
                // An escaped quote does not end the string: in "a\"b" the quote after the
                // backslash stays inside.
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                    // A top-level string is a whole value and ends at its closing quote.
                    if (depth == 0) {
                        break;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
                // Bracket kinds are not matched, only counted; {"a":[1]} ends at the final }.
                if (depth == 0) {
                    break;
                }
            }
            c = stream.read();
        }
        // If the stream ends mid-value, the bytes read so far are returned.
        return out.toByteArray();
    }
}
