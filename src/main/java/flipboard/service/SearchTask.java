/*
 * Runs a section search as a FlapTask: perform builds the sectionSearch URL from the query and a
 * type, sends a GET, then streams each result through a SearchResultParser to the callback until
 * the stream ends or cancel sets its flag. fetch and fetchAsync differ only in the type they ask
 * for, "full" or "partial".
 */
package flipboard.service;

import flipboard.io.FlapException;
import flipboard.model.SearchItem;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

/**
 * Searches for sections matching a query. The answer is a run of results, each handed to the
 * callback as it is read, then onComplete. fetchAsync asks for the short list that is shown while
 * the user types, fetch for the full one.
 */
public final class SearchTask extends FlapTask {
    private String query;
    private boolean partial;
    /**
     * Volatile because cancel is called from another thread than perform; once set, results,
     * completion and I/O errors are no longer reported.
     */
    private volatile boolean canceled;
    private ResponseParser2<SearchItem> parser;
    ResultCallback2 callback;

    SearchTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final SearchTask fetch(String query, ResultCallback2 callback) {
        return start(query, false, callback);
    }

    public final SearchTask fetchAsync(String query, ResultCallback2 callback) {
        return start(query, true, callback);
    }

    private SearchTask start(String query, boolean partial, ResultCallback2 callback) {
        this.query = query;
        this.partial = partial;
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        String url = service.buildUrl("/v1/social/sectionSearch", session, "q", query, "type", partial ? "partial" : "full");
        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = service.executeRequest(request);
            StatusLine status = response.getStatusLine();
            // The parser is made before the status check so that the finally block closes the
            // response stream for a non-200 answer too.
            parser = new SearchResultParser(openStream(request, response));
            if (status.getStatusCode() != 200) {
                callback.onError(new IOException("Unexpected response from flap: " + status));
                return;
            }
            SearchItem item;
            // The flag stops the loop between items; abort from cancel closes the stream, so a
            // later read returns null and one in progress fails.
            while (!canceled && (item = parser.read()) != null) {
                callback.onResult(item);
            }
            if (!canceled) {
                callback.onComplete();
            }
        } catch (FlapException e) {
            // Server errors are reported even after cancel, unlike I/O errors.
            callback.onError(e);
        } catch (IOException e) {
            // After cancel an IOException comes from the aborted stream, so it is not reported.
            if (!canceled) {
                callback.onError(e);
            }
        } finally {
            if (parser != null) {
                parser.close();
            }
            callback = null;
        }
    }

    @Override
    public final boolean cancel() {
        if (!canceled) {
            canceled = true;
            // The parser is still null when cancel comes before perform opened the response; then
            // only the flag stops the loop.
            if (parser != null) {
                parser.abort();
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the results one by one.
     */
    static final class SearchResultParser extends ResponseParser2<SearchItem> {
        SearchResultParser(InputStream stream) {
            super(stream);
        }

        @Override
        protected final Object parseResponse() throws IOException {
            return parser.read(SearchItem.class);
        }
    }
}
