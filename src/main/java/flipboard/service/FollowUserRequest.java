/*
 * Follows the author of a feed item on that item's service and reports the JSON reply to a
 * ResultCallback. The item and the tracking section are fixed at construction; execute only stores
 * the callback and calls start. perform sends the follow GET with the author's username, user id
 * and service. On success it records a "follow" usage event before calling onSuccess.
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

public final class FollowUserRequest extends FlapTask {
    final FlapClient api;
    final FeedItem2 item;
    final Section tracker;
    ResultCallback callback;

    FollowUserRequest(FlapClient api, SectionStore session, Section tracker, FeedItem2 item) {
        super(api, session);
        this.api = api;
        this.item = item;
        this.tracker = tracker;
    }

    public final FollowUserRequest execute(ResultCallback callback) {
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // Taken before the request is sent, so the usage event gets the full duration.
        final long startTime = System.currentTimeMillis();
        String url = api.buildUrl("/v1/social/follow", session, "username", item.authorUsername, "serviceUserid", item.authorUserId, "service", item.service);

        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + HTTP.UTF_8);
            HttpResponse response = api.executeRequest(request);
            StatusLine status = response.getStatusLine();
            InputStream input = openStream(request, response);
            ResponseParser parser = new ResponseParser(api, input);

            if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
                callback.onError("Unexpected response from flap: " + status);
                // Returning here still runs the finally block, so the callback is cleared on this
                // path too.
                return;
            }

            JsonMap result = (JsonMap) parser.getResult();
            if (result != null) {
                if (result.getBoolean("success")) {
                    ServiceUser  pageItem;

                    // Built from the author's user id and the item's service, this object stands
                    // for the followed user in the usage event. It is never sent to the server.
                    pageItem = new ServiceUser();
                    pageItem.userId = item.authorUserId;
                    pageItem.service = item.service;

                    // Recorded before onSuccess, so the event is logged even if the callback
                    // throws.
                    UsageEvent.track("follow", System.currentTimeMillis() - startTime, tracker, item, pageItem);
                    callback.onSuccess(result);
                } else {
                    callback.onError(result.getString("errormessage"));
                }
            } else {
                callback.onError("Unexpected null response from flap");
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.error(e);
            callback.onError("unexpected exception: " + e);
        } finally {
            // Cleared on every path, including the early return and caught exceptions.
            callback = null;
        }
    }
}
