/*
 * Sends one social-save request for a feed item and reports the outcome through a ResultCallback.
 * save stores the service name, section, item and callback in fields and then starts the task, so
 * perform can read them when it runs. perform builds a GET URL carrying the item's url, title and
 * id, checks for HTTP 200, parses the body as a JsonMap and calls onSuccess or onError.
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

final class SaveItemTask extends FlapTask {
    ResultCallback callback;
    String serviceName;
    FeedItem2 item;
    Section feed;

    SaveItemTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final SaveItemTask save(String serviceName, Section feed, FeedItem2 item, ResultCallback callback) {
        this.serviceName = serviceName;
        this.item = item;
        this.feed = feed;
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // The start time is taken before the URL is built, so the duration tracked on success
        // covers the whole request and parse.
        final long start = System.currentTimeMillis();
        final String url = service.buildUrl(
                "/v1/social/save", session,
                "url", item.url, "service", serviceName, "title", item.title, "oid", item.id);

        try {
            final HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            final HttpResponse response = service.executeRequest(request);
            final StatusLine status = response.getStatusLine();
            final ResponseParser reader = new ResponseParser(service, openStream(request, response));
            final int CODE = status.getStatusCode();

            // Any status other than 200 is reported without reading the body, so a JsonMap is only
            // ever parsed from a 200 response.
            if (CODE != HttpStatus.SC_OK) {
                FlapClient.LOG.warn("Unexpected response from flap: " + status);
                callback.onError("Unexpected response from flap: " + status);
                return;
            }

            final JsonMap result = (JsonMap) reader.read();
            if (result != null) {
                // A 200 reply counts as a success only when it holds a success key; otherwise its
                // errormessage string is handed to onError.
                if (result.has("success")) {
                    UsageEvent.track("save", System.currentTimeMillis() - start, feed, item, null);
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
            // null out any stateful references to mark this task
            // completed.
            callback = null;
        }
    }
}
