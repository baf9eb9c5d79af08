/*
 * Marks items read or unread with flap on a background thread. markRead and markUnread store the
 * action, section id, items and callback, then start the thread. perform posts a form body to
 * /v1/social/read or /v1/social/unread and maps the JSON reply onto the callback. Because the task
 * is a Thread, each instance can be started only once.
 */
package flipboard.service;

import java.io.IOException;
import java.util.Collection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.util.UrlUtil;

/**
 * Reports the read state of the specified sections and items to flap.
 */
final class ReadStateTask extends FlapTask {
    String action;
    ResultCallback callback;
    String sectionId;
    Collection<FeedItem2> items;

    ReadStateTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final void markRead(String sectionId, Collection<FeedItem2> items, ResultCallback callback) {
        action = "read";
        this.sectionId = sectionId;
        this.items = items;
        this.callback = callback;
        start();
    }

    public final void markUnread(String sectionId, Collection<FeedItem2> items, ResultCallback callback) {
        action = "unread";
        this.sectionId = sectionId;
        this.items = items;
        this.callback = callback;
        start();
    }

    @Override
    protected final void perform() {
        String theUrl = service.buildUrl( "/v1/social/" + action, session);
        // The body is form-encoded, with sectionid first and then one oid per item. With sectionId
        // s1 and items a and b it is sectionid=s1&oid=a&oid=b. With no section it starts oid=a,
        // because an ampersand is added only after existing content. A null section together with
        // null or empty items gives an empty body.
        StringBuilder post = new StringBuilder();
        if (sectionId != null) {
            post.append("sectionid=");
            post.append(sectionId);
        }
        if (items != null) {
            for (FeedItem2 f2: items) {
                if (post.length() > 0) {
                    post.append("&");
                }
                post.append("oid=");
                post.append(UrlUtil.encode(f2.id));
            }
        }

        String POST = post.toString();

        try {
            HttpPost request = new HttpPost(theUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            request.setEntity(new ByteArrayEntity(POST.getBytes()));
            HttpResponse response = service.executeRequest(request);

            StatusLine status = response.getStatusLine();
            int CODE = status.getStatusCode();
            // Opening the stream before the status check applies the country code headers and lets
            // run close the stream on every path.
            ResponseParser parser = new ResponseParser(service, openStream(request, response));

            if (CODE != HttpStatus.SC_OK) {
                callback.onError("Unexpected response from flap: " + status);
                // Returning here still runs the finally block, so the callback is cleared on this
                // path too.
                return;
            }

            JsonMap result = (JsonMap) parser.read();
            if (result != null) {
                // Success is signalled by the presence of a success key; otherwise errormessage is
                // forwarded.
                if (result.has("success")) {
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
            callback.onError(e.getMessage());
        } finally {
            // null out any stateful references to mark this task
            // completed.
            callback = null;
        }
    }
}
