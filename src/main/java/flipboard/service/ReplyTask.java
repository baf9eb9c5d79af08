/*
 * Posts reply text to an item on a background thread and reports the outcome to a
 * ServiceLoginPrompt. submit stores the text and callback and starts the thread, so each instance
 * can be submitted only once. perform sends a GET with the item id and text and records a usage
 * event on success. Failures go to onError, or to a relogin prompt when flap asks for one. The
 * callback is cleared in finally.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.io.FlapException;
import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.model.ReplyUsage;

final class ReplyTask extends FlapTask {
    String text;
    ServiceLoginPrompt callback;
    /**
     * client is the same object the superclass holds as service; perform uses this field
     * throughout.
     */
    final FlapClient client;
    final FeedItem2 item;
    final Section feed;

    ReplyTask(FlapClient client, SectionStore session, Section section, FeedItem2 item) {
        super(client, session);
        this.client = client;
        this.item = item;
        this.feed = section;
    }

    public final ReplyTask submit(String text, ServiceLoginPrompt callback) {
        this.text = text;
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // Start time for the usage event. Elapsed time runs from before the URL is built until the
        // success reply has been parsed; for example, it is 350 if parsing finishes 350 ms after
        // this line.
        long start = System.currentTimeMillis();
        String url = client.buildUrl("/v1/social/reply", session, "oid", item.id, "text", text);

        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = client.executeRequest(request);
            StatusLine status = response.getStatusLine();

            ResponseParser reader = new ResponseParser(client, openStream(request, response));

            int CODE = status.getStatusCode();
            if (CODE != HttpStatus.SC_OK) {
                callback.onError("Unexpected response from flap: " + status);
            } else {
                JsonMap result = (JsonMap) reader.read();
                if (result != null) {
                    if (result.has("success")) {

                        // On success, a ReplyUsage holding the item's section id and section name
                        // is tracked as a replied event before onSuccess is called.
                        final ReplyUsage r  = new ReplyUsage();
                        r.contentId         = item.sectionId;
                        r.sectionName       = item.sectionName;
                        final long elapsed  = System.currentTimeMillis() - start;

                        UsageEvent.track("replied", elapsed, feed, item, r);
                        callback.onSuccess(result);
                    } else {
                        String action = result.getString("action");
                        String errorMessage = result.getString("errormessage");
                        if (errorMessage != null) {
                            // A relogin action turns the error into a relogin prompt naming the
                            // service given in the reply; any other action goes to onError. The
                            // local service string shadows the inherited service field inside this
                            // block.
                            if (action != null && action.equals("relogin")) {
                                String service = result.getString("service");
                                callback.showRelogin(null, service, errorMessage);
                            } else {
                                callback.onError(errorMessage);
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
            // null out any stateful references to mark this task
            // completed.
            callback = null;
        }
    }
}
