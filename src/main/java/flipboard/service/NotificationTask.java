/*
 * Registers or unregisters a notification registration id with flap on a background thread and
 * reports the JSON reply to a ResultCallback. register and unregister differ only in the action
 * they store before starting the thread. perform turns that action into the request path, sends a
 * GET and maps the outcome onto onSuccess or onError. Because the task is a Thread, each instance
 * can be started only once; a second call throws IllegalThreadStateException.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;

final class NotificationTask extends FlapTask {
    ResultCallback callback;
    String registrationId;
    String action;

    NotificationTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final void register(String registrationId, ResultCallback callback) {
        this.registrationId = registrationId;
        this.callback = callback;
        this.action = "register";

        start();
    }

    public final void unregister(String registrationId, ResultCallback callback) {
        this.registrationId = registrationId;
        this.callback = callback;
        this.action = "unregister";

        start();
    }

    @Override
    protected final void perform() {
        // For example, the action register gives the path /v1/social/registerNotification.
        String theUrl = service.buildUrl("/v1/social/" + action + "Notification", session, "registrationId", registrationId);

        try {
            HttpGet request = new HttpGet(theUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            HttpResponse response = service.executeRequest(request);
            StatusLine status = response.getStatusLine();
            // The stream is opened before the status check, so the country code headers are
            // applied and run closes the stream even for a non-200 reply.
            ResponseParser reader = new ResponseParser(service, openStream(request, response));

            int CODE = status.getStatusCode();
            if (CODE != HttpStatus.SC_OK) {
                callback.onError("Unexpected response from flap: " + status);
            } else {
                JsonMap result = (JsonMap) reader.read();
                if (result != null) {
                    // A reply without a success key is reported as an error carrying its
                    // errormessage.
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
            callback.onError(e.getMessage());
        } finally {
            // null out any stateful references to mark this task
            // completed.
            callback = null;
        }
    }
}
