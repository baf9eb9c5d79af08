/*
 * Fetches social activity for a list of item ids and passes the parsed CommentaryResult to a
 * CommentaryCallback. start stores the ids and the callback before it starts the task, since
 * perform reads both.
 */
package flipboard.service;

import flipboard.io.FlapException;
import flipboard.model.CommentaryResult;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

final class SocialActivityRequest extends FlapTask {
    List<String> ids;
    CommentaryCallback callback;

    final FlapClient client;

    SocialActivityRequest(FlapClient client, SectionStore user) {
        super(client, user);
        this.client = client;
    }

    public final SocialActivityRequest start(List<String> ids, CommentaryCallback callback) {
        this.ids = ids;
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // Each non-null id becomes its own oid parameter, e.g. ["a","b"] gives "&oid=a&oid=b"; a
        // null list sends none.
        String url = client.buildUrl("/v1/social/activity", session, "oid", ids);
        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = client.executeRequest(request);

            StatusLine status = response.getStatusLine();
            CommentaryParser parser = new CommentaryParser(client, openStream(request, response));

            switch (status.getStatusCode()) {
                case 200:
                    // The parsed result goes to onSuccess as it is; this path has no success-flag
                    // check.
                    CommentaryResult result = (CommentaryResult) parser.read();
                    callback.onSuccess(result);
                    break;
                default:
                    callback.onError("Unexpected response from flap: " + status);
                    break;
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.error(e);
            callback.onError("Unexpected exception: " + e);
        } finally {
            // Cleared on every path, so a callback must be set again through start before another
            // run.
            callback = null;
        }
    }
}
