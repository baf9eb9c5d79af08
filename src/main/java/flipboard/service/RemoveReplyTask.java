/*
 * Deletes a reply item from a target on a background thread and reports the JSON reply to a
 * ResultCallback. The item and target are fixed by the constructor, so submit only supplies the
 * callback and starts the thread, and each instance can be submitted only once. perform sends a
 * GET with the item id as oid, maps the outcome onto onSuccess or onError, and clears the callback
 * when it is done.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;

final class RemoveReplyTask extends FlapTask {
    ResultCallback callback;
    final FeedItem2 item;
    final String target;

    RemoveReplyTask(FlapClient service, SectionStore session, FeedItem2 item, String target) {
        super(service, session);
        this.item = item;
        this.target = target;
    }

    public final RemoveReplyTask submit(ResultCallback callback) {

        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        long start = System.currentTimeMillis();
        String url = service.buildUrl("/v1/social/replyRemove", session, "oid", item.id, "target", target);

        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = service.executeRequest(request);
            StatusLine status = response.getStatusLine();

            // Opening the stream before the status check applies the country code headers and lets
            // run close the stream even on a non-200 reply.
            ResponseParser reader = new ResponseParser(service, openStream(request, response));

            int CODE = status.getStatusCode();
            if (CODE != HttpStatus.SC_OK) {
                callback.onError("Unexpected response from flap: " + status);
            } else {
                JsonMap result = (JsonMap) reader.read();
                if (result != null) {
                    if (result.has("success")) {
                        callback.onSuccess(result);
                    } else {
                        String errorMessage = result.getString("errormessage");
                        callback.onError(errorMessage);
                    }
                } else {
                    callback.onError("Unexpected null response from flap");
                }
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            // An IOException is logged and reported with the exception's text behind a prefix,
            // whereas a FlapException passes only its message.
            FlapClient.LOG.error(e);
            callback.onError("unexpected exception: " + e);
        } finally {

            // null out any stateful references to mark this task
            // completed.
            callback = null;
        }
    }
}
