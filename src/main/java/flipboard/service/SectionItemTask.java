/*
 * Sends an unfollow request for the author of a feed item as a FlapTask. execute stores the
 * callback and starts the task; perform builds the unfollow URL, checks the HTTP status, reads one
 * JSON result and maps success, a server error message or an exception onto the callback,
 * recording a usage event on success.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

import flipboard.io.FlapException;
import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.model.ServiceUser;

/**
 * Stops following the author of a feed item on that item's service, the opposite of
 * FollowUserRequest, and records an "unfollow" usage event when it succeeds.
 */
public final class SectionItemTask extends FlapTask {
    final FeedItem2 item;
    final Section tracker;
    ResultCallback callback;

    SectionItemTask(FlapClient api, SectionStore session, Section tracker, FeedItem2 item) {
        super(api, session);
        this.item = item;
        this.tracker = tracker;
    }

    public final SectionItemTask execute(ResultCallback callback) {
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // Taken before the request so that the usage event records how long the request took.
        final long startTime = System.currentTimeMillis();
        // The user is named as in a follow request: username, service user id and service.
        String url = service.buildUrl("/v1/social/unfollow", session, "username", item.authorUsername, "serviceUserid", item.authorUserId, "service", item.service);

        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + HTTP.UTF_8);
            HttpResponse response = service.executeRequest(request);
            StatusLine status = response.getStatusLine();
            InputStream input = openStream(request, response);
            ResponseParser parser = new ResponseParser(service, input);

            if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
                callback.onError("Unexpected response from flap: " + status);
                return;
            }

            JsonMap result = (JsonMap) parser.getResult();
            if (result == null) {
                callback.onError("Unexpected null response from flap");
            } else if (result.getBoolean("success")) {
                // The usage event needs the unfollowed user; only its service user id and service
                // are known from the item.
                ServiceUser user = new ServiceUser();
                user.userId = item.authorUserId;
                user.service = item.service;
                UsageEvent.track("unfollow", System.currentTimeMillis() - startTime, tracker, item, user);
                callback.onSuccess(result);
            } else {
                // When success is false, the server's errormessage field becomes the error.
                callback.onError(result.getString("errormessage"));
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.error(e);
            // I/O errors are logged with their trace and reported with a generic prefix, whereas
            // FlapException messages pass through as they are.
            callback.onError("unexpected exception: " + e);
        } finally {
            // Cleared so that the task does not keep the callback after the request ends.
            callback = null;
        }
    }
}
