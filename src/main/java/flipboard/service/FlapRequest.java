/*
 * Runs one flap GET whose URL comes from a subclass, parses a LoginResult through
 * FlapResponseReader and reports it to a FlapCallback. perform and cancel share the reader and
 * canceled fields under this object's lock, so a cancel during the read aborts the stream and
 * turns the result into an error. callback must be set before the task runs and is cleared after
 * each run.
 */
package flipboard.service;

import flipboard.io.FlapException;
import flipboard.model.LoginResult;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

abstract class FlapRequest extends FlapTask {
    /**
     * Set only by cancel and never reset.
     */
    boolean canceled;
    ResponseParser2<LoginResult> reader;
    long startTime;
    FlapCallback callback;
    final FlapClient client;

    FlapRequest(FlapClient client, SectionStore user) {
        super(client, user);
        this.client = client;
    }

    @Override
    protected final void perform() {
        assert callback != null;
        startTime = System.currentTimeMillis();

        String url = buildUrl();

        LoginResult result = null;
        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = client.executeRequest(request);

            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();

            ResponseParser2<LoginResult> current = new FlapResponseReader(this, openStream(request, response));
            // Published before the read so that cancel can abort it.
            reader = current;
            switch (statusCode) {
                case 200:
                    try {
                        Object value = current.read();
                        if (value == null) {
                            callback.onError("Unexpected null response from flap");
                        } else if (canceled) {
                            callback.onError("request was canceled");
                        } else {
                            result = (LoginResult) value;
                            if (!result.success) {
                                callback.onError(result.errorCode, result.errorMessage != null ? result.errorMessage : "");
                            } else {
                                // The inner data is reported when present, otherwise the whole
                                // LoginResult.
                                callback.onSuccess(result.data != null ? result.data : result);
                            }
                        }
                    } finally {
                        // After a cancel the reader has already been aborted and nulled, so it is
                        // not closed a second time.
                        synchronized (this) {
                            if (!canceled) {
                                reader.close();
                                reader = null;
                            }
                        }
                    }
                    break;
                // down for maintenance
                case 418:
                    // FlapCallback reports this as error 1100 unless a subclass overrides it.
                    callback.onMaintenance();
                    break;
                default:
                    callback.onError("Unexpected response from flap: " + status);
                    break;
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.error(e);
            callback.onError("unexpected exception: " + e);
        } finally {
            callback = null;
        }
    }

    protected abstract String buildUrl();

    @Override
    public synchronized boolean cancel() {
        // Returns true only while a read is in progress and not yet cancelled; once perform has
        // closed the reader, cancel does nothing.
        if (!canceled && reader != null) {
            canceled = true;
            reader.abort();
            reader = null;
            return true;
        }
        return false;
    }
}
