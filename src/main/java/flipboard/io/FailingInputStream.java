/*
 * Stands for a stream that failed: reading from it throws the IOException it was made with.
 */
package flipboard.io;

import java.io.IOException;
import java.io.InputStream;

final class FailingInputStream extends InputStream {
    final IOException error;

    FailingInputStream(IOException error) {
        this.error = error;
    }

    @Override
    public final int read() throws IOException {
        throw error;
    }
}
