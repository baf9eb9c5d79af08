/*
 * Runs one state request as a task: fetch records the arguments and starts the task, and perform
 * builds a get or put from them, checks the status, parses the body through the subclass and tells
 * the callback the outcome.
 */
package flipboard.service;

import flipboard.io.FlapException;
import flipboard.model.BaseModel;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Gets or puts one kind of the user's state on the server ("user" for the user state): a get asks
 * for the state newer than a revision, a put sends the data with the revision it was based on.
 * Either way the server answers with the current state, which the subclass parses.
 */
public abstract class BaseFetcher<T> extends FlapTask {
    private String type;
    private String data;
    private int revision;
    /**
     * Cleared when perform ends, so the callback is dropped once it has been told.
     */
    Callback<T> callback;

    protected BaseFetcher(FlapClient service, SectionStore store) {
        super(service, store);
    }

    /**
     * Parses the answer.
     */
    protected abstract BaseModel parseStream(InputStream content) throws IOException;

    /**
     * Without data, perform sends a get rather than a put.
     */
    public final BaseFetcher<T> fetch(String type, int revision, Callback<T> callback) {
        return fetch(type, null, revision, callback);
    }

    /**
     * The arguments are stored before start so perform can read them; a non-null data turns the
     * request into a put of that text.
     */
    public final BaseFetcher<T> fetch(String type, String data, int revision, Callback<T> callback) {
        this.type = type;
        this.data = data;
        this.revision = revision;
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        HttpRequestBase request;
        try {
            if (data == null) {
                // The get carries no body; type and revision travel in the URL.
                request = new HttpGet(service.buildUrl("/v1/flipboard/getState", session, "type", type, "revision", revision));
                request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            } else {
                HttpPost post = new HttpPost(service.buildUrl("/v1/flipboard/putState", session, "type", type, "revision", revision));
                post.setHeader("Content-Type", "application/json;charset=UTF-8");
                // The data is sent as the UTF-8 bytes of the JSON text.
                post.setEntity(new ByteArrayEntity(data.getBytes("UTF-8")));
                request = post;
            }
            HttpResponse response = service.executeRequest(request);
            StatusLine status = response.getStatusLine();
            InputStream content = openStream(request, response);
            // Any status but 200 is reported with its status line, and the body is not parsed.
            if (status.getStatusCode() != 200) {
                callback.onError("Unexpected response from flap: " + status);
                return;
            }
            // Unchecked cast: whatever model the subclass returns is taken as T.
            T result = (T) parseStream(content);
            // A null parse result counts as an error, so onSuccess never gets null.
            if (result == null) {
                callback.onError("Unexpected null response from flap");
            } else {
                callback.onSuccess(result);
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.warn("state request failed: %-E", e);
            callback.onError("unexpected exception: " + e);
        } finally {
            // Runs on every way out of the try, including exceptions not caught here.
            callback = null;
        }
    }
}
