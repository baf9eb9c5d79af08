package flipboard.service;

import android.os.Process;

import flipboard.io.NetworkStatus;
import flipboard.util.AndroidUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Defines a task run on its own thread against the {@link FlapClient}.
 */
public abstract class FlapTask extends Thread {
    final FlapClient service;
    final SectionStore session;

    /**
     * Initializes a new {@link FlapTask}.
     *
     * @param service a {@link FlapClient} to associate with the task
     * @param session the {@link SectionStore} used when building request URLs
     */
    protected FlapTask(FlapClient service, SectionStore session) {
        super();
        this.service = service;
        this.session = session;
        // The thread name uses the client's revision counter, which this post-increments. For
        // example, revision 7 gives "flap-7" and leaves the counter at 8.
        this.setName("flap-" + (service.revision++));
    }

    /**
     * Performs the work of the task; implemented by subclasses.
     */
    protected abstract void perform();

    /**
     * Holds the stream from the latest openStream call so that run() can close it after perform()
     * returns.
     */
    private InputStream stream;

    /**
     * Opens an {@link InputStream} for the body of the given response and
     * updates the stored country code from the response headers.
     *
     * @param request the request that was executed
     * @param response the response received for it
     * @return the stream to read the response body from
     */
    protected final InputStream openStream(HttpRequest request, HttpResponse response) {
        // updated country code preference
        Header prevCountryHeader = response.getLastHeader("X-Flipboard-GEOIP_COUNTRY_CODE");
        // When a country header is present and differs from the stored value, the lowercased value
        // is kept in memory and in preferences.
        if (prevCountryHeader != null &&
                (service.platform == null ||
                        !service.platform.equals(prevCountryHeader.getValue()))) {
            String country = prevCountryHeader.getValue().toLowerCase();
            service.platform = country;

            FlipboardManager manager = FlipboardManager.instance;
            AndroidUtil.commit(manager.prefs.edit().putString("country_code", country));
        } else if (prevCountryHeader == null && service.platform != null) {
            FlipboardManager manager = FlipboardManager.instance;
            AndroidUtil.commit(manager.prefs.edit().remove("country_code"));

            service.platform = null;
        }
        // 204, 205 and 304 responses get the shared empty stream, and no body is read.
        switch (response.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_NO_CONTENT:
        case HttpStatus.SC_RESET_CONTENT:
        case HttpStatus.SC_NOT_MODIFIED:
            // some status codes from the server don't have an associated response body
            stream = FlapClient.EMPTY_STREAM;
            break;
        default:
            stream = NetworkStatus.instance.streamFor(request, response);
        }
        return stream;
    }

    @Override
    public void run() {
        // Runs at background priority so network work doesn't compete with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            perform();
        } finally {
            // to ensure the stream is closed, even if perform throws,
            // do so on the way down to the run method's return
            try {
                // The shared empty stream is never closed. An IOException on close is ignored
                // because perform() has already finished.
                if (stream != null && stream != FlapClient.EMPTY_STREAM) {
                    stream.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Attempts to cancel execution of this task. This base implementation
     * cannot cancel a request; it logs a warning and returns false.
     *
     * @return true if the task was cancelled, or false otherwise
     */
    public boolean cancel() {
        // Subclasses that can stop their request override this.
        FlapClient.LOG.warn("Don't know how to cancel this request: %s", this.getClass().getName());
        return false;
    }
}
