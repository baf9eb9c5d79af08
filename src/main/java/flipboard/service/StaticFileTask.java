/*
 * fetch stores its arguments and starts the task. perform then builds the URL, which is a flap
 * static-file URL when remote and the path itself otherwise. It runs a GET and sorts the answer. A
 * 304 or an identical body only refreshes the copy's time. A 200 with new bytes is written to a
 * temporary file that is renamed over the copy. Failed connections go to onUnreachable and other
 * failures go to onError.
 */
package flipboard.service;

import flipboard.io.FlapException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads a static flap file, or a plain URL, into its local copy. The copy is replaced only
 * when the download is complete; its modification time tells when it was last fetched. The
 * callback hears whether the content changed.
 */
final class StaticFileTask extends FlapTask {
    private String path;
    private File file;
    private boolean remote;
    RemoteFileCallback callback;

    StaticFileTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    /**
     * The fields are set before start() so that perform reads them. The task is returned to the
     * caller.
     */
    final StaticFileTask fetch(String path, File file, RemoteFileCallback callback, boolean remote) {
        this.path = path;
        this.file = file;
        this.callback = callback;
        this.remote = remote;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        String url = remote ? FlapClient.buildStaticFileUrl(service, path, session, new Object[0]) : path;
        try {
            HttpGet request = new HttpGet(url);
            HttpResponse response = service.executeRequest(request);
            int status = response.getStatusLine().getStatusCode();
            InputStream in = openStream(request, response);
            // A 304 means the copy is still current: touching the file records this fetch, and the
            // callback hears false.
            if (status == 304) {
                file.setLastModified(System.currentTimeMillis());
                callback.onResult(false);
                return;
            }
            if (status != 200) {
                callback.onError("Unexpected response for " + path + ": " + response.getStatusLine());
                return;
            }
            byte[] data = readAll(in);
            // The whole download is compared with the stored copy, and a missing file counts as
            // changed. Example: the same 10 bytes come back, so nothing is written and only the
            // timestamp moves.
            boolean changed = !file.exists() || !Arrays.equals(data, readAll(new FileInputStream(file)));
            if (changed) {
                File temp = new File(file.getPath() + ".tmp");
                FileOutputStream out = new FileOutputStream(temp);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot replace " + file);
                }
            } else {
                file.setLastModified(System.currentTimeMillis());
            }
            callback.onResult(changed);
        } catch (FlapException e) {
            // Only a connection failure, a ConnectException as the cause, counts as unreachable.
            // Any other flap error is reported as a plain error.
            if (e.getCause() instanceof ConnectException) {
                callback.onUnreachable(e.getMessage());
            } else {
                callback.onError(e.getMessage());
            }
        } catch (IOException e) {
            FlapClient.LOG.warn("failed to fetch %s: %-E", path, e);
            callback.onError("failed to fetch " + path + ": " + e);
        }
    }

    /**
     * Reads until read returns 0 or less. The stream is closed even when reading fails. This
     * method serves both the download and the stored copy.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
