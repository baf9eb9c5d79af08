/*
 * Asks flap to reserve a URL on a background thread and hands the JSON reply to a ResultCallback.
 * reserveUrl stores the callback and starts the thread, so each instance makes the request only
 * once. perform POSTs to reserveURL with no entity and no parameters other than the session, maps
 * the reply onto onSuccess or onError, and then clears the callback.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;

final class ReserveUrlTask extends FlapTask {
    ResultCallback callback;

    ReserveUrlTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final ReserveUrlTask reserveUrl(ResultCallback callback) {
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String theUrl = service.buildUrl("/v1/social/reserveURL", session);

        try {
            HttpPost request = new HttpPost(theUrl);

            HttpResponse response = service.executeRequest(request);
            StatusLine status = response.getStatusLine();

            // Opening the stream before the status check applies the country code headers and lets
            // run close the stream on every path.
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
                        callback.onError(result.getString("errormessage"));
                    }
                } else {
                    callback.onError("Unexpected null response from flap");
                }
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            // An IOException is logged and reported behind a prefix, while a FlapException passes
            // its message unchanged.
            FlapClient.LOG.error(e);
            callback.onError("unexpected exception: " + e);
        } finally {
            // null out any stateful references to mark this task
            // completed.
            callback = null;
        }
    }
}
