/*
 * Likes or unlikes a feed item and reports the reply to a ServiceLoginPrompt, which can also be
 * asked to show a relogin prompt. The item and tracking section come from the constructor. execute
 * stores the like flag, any extra query values and the callback, then calls start. perform builds
 * the like or unlike URL and appends every extra before sending a GET. On success it records a
 * "liked" or "unliked" usage event before onSuccess. A failed reply leads to an error report or a
 * relogin prompt.
 */
package flipboard.service;

import android.os.Bundle;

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

public final class LikeRequest extends FlapTask {
    final FlapClient api;
    final FeedItem2 item;
    final Section tracker;
    ServiceLoginPrompt callback;
    private Bundle extras;
    boolean liked;

    LikeRequest(FlapClient api, SectionStore session, Section tracker, FeedItem2 item) {
        super(api, session);
        this.api = api;
        this.tracker = tracker;
        this.item = item;
    }

    public final LikeRequest execute(boolean like, Bundle extras, ServiceLoginPrompt callback) {
        this.liked = like;
        this.callback = callback;
        this.extras = extras;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // Taken before the URL is built, so the usage event covers the whole request.
        final long startTime = System.currentTimeMillis();
        // true sends the request to /v1/social/like and false to /v1/social/unlike.
        String actionPrefix = liked ? "like" : "unlike";
        String url = api.buildUrl("/v1/social/" + actionPrefix, session, "oid", item.getTitleForFlipboard());
        // Each extra is appended as given, in the form "&key=value". Extras {"a": "1"} add "&a=1".
        if (extras != null) {
            for (String key : extras.keySet()) {
                url += "&" + key + "=" + extras.getString(key);
            }
        }

        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + HTTP.UTF_8);
            HttpResponse response = api.executeRequest(request);
            StatusLine status = response.getStatusLine();
            InputStream input = openStream(request, response);
            ResponseParser parser = new ResponseParser(api, input);

            if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
                callback.onError("Unexpected response from flap: " + status);
                // The early return still runs the finally block, so the callback is cleared here
                // too.
                return;
            } else {
                JsonMap result = (JsonMap) parser.getResult();
                if (result != null) {
                    if (result.getBoolean("success")) {
                        // The event name follows the same flag as the endpoint, and it is recorded
                        // before onSuccess.
                        UsageEvent.track(liked ? "liked" : "unliked", System.currentTimeMillis() - startTime, tracker, item, null);
                        callback.onSuccess(result);
                    }
                    else {
                        // A failed reply can carry an "action". With action "relogin", the prompt
                        // is asked to show a relogin for the reply's "service", with the error
                        // message.
                        String action = result.getString("action");
                        String message = result.getString("errormessage");

                        // When the failed reply has no "errormessage", no callback method is
                        // called for it at all.
                        if (message != null) {
                            if (action != null && action.equals("relogin")) {
                                callback.showRelogin(null, result.getString("service"), message);
                            }
                            else {
                                callback.onError(result.getString("errormessage"));
                            }
                        }
                    }
                } else {
                    callback.onError("Unexpected null response from flap");
                }
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.error(e);
            callback.onError("unexpected exception: " + e);
        } finally {
            // Cleared on every path, so the task no longer holds the prompt after perform.
            callback = null;
        }
    }
}
