/*
 * Detaches a named service from the account on a background thread. remove stores the service
 * name, sets callback to null and starts the thread. perform sends a GET to removeService and
 * guards every use of the callback with a null check, so the request runs to the end whether or
 * not a callback is set. The finally block clears callback once perform is done.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;

/**
 * Removes a service from the current account.
 */
final class RemoveServiceTask extends FlapTask {
    String serviceName;
    ResultCallback callback;

    RemoveServiceTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    /**
     * Removes the service with the service named <strong>serviceName</strong>
     *
     * @param serviceName  name of service
     */
    public final RemoveServiceTask remove(String serviceName) {
        this.serviceName = serviceName;
        this.callback = null;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        String theUrl = service.buildUrl("/v1/flipboard/removeService", session, "service", serviceName);

        try {
            HttpGet request = new HttpGet(theUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = service.executeRequest(request);

            StatusLine status = response.getStatusLine();
            int CODE = status.getStatusCode();

            // The stream is opened before the status check, so the country code headers are
            // applied and run closes the stream whatever the status.
            ResponseParser reader = new ResponseParser(service, openStream(request, response));

            if (CODE != HttpStatus.SC_OK) {
                if (callback != null) {
                    callback.onError("Unexpected response from flap: " + status);
                }
            } else {
                // The body is parsed only when there is a callback to receive it; with callback
                // null, a 200 reply leaves the body unread.
                if (callback != null) {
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
            }
        } catch (FlapException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        } catch (IOException e) {
            // An IOException is logged unconditionally, even without a callback; a FlapException
            // is not logged.
            FlapClient.LOG.error(e);
            if (callback != null) {
                callback.onError("unexpected exception: " + e);
            }
        } finally {
            // null out any stateful references to mark this task
            // completed.
            callback = null;
        }
    }
}
