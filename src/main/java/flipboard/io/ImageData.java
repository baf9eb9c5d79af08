package flipboard.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The downloaded content of an {@link ImageSource}: a file of the download cache, read on demand.
 */
public final class ImageData {
    final File file;

    ImageData(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public long length() {
        return file.length();
    }

    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * Reads the whole content; the cache file may have been removed meanwhile, which throws.
     */
    public byte[] getBytes() throws IOException {
        InputStream in = openStream();
        try {
            // Sizes the buffer to the file length, with a minimum of 32 bytes. A missing file has
            // length 0, so the read fails here rather than the allocation.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The file is closed even when a read throws.
            in.close();
        }
    }
}
