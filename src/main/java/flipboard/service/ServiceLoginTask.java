/*
 * Sends a named service and its access token as a GET to a caller-supplied auth path and turns the
 * reply into a LoginResult. login fills the fields that perform reads and then starts the task.
 * perform checks the status, reads the body through LoginResponseReader, copies the first state's
 * tocSectionPages list into the result when it is present, and hands the result to onSuccess. The
 * reader is closed on every path once it exists, and the callback is cleared when perform ends.
 */
package flipboard.service;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.io.FlapException;
import flipboard.model.LoginResult;
import flipboard.model.State;

/**
 * Logs in to a third-party service using an access token.
 */
public final class ServiceLoginTask extends FlapTask {
    private String serviceName;
    private String accessToken;
    Callback<LoginResult> callback;
    private String authUrl;

    ServiceLoginTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final ServiceLoginTask login(String service, String accessToken, String authUrl, Callback<LoginResult> callback) {
        this.serviceName = service;
        this.accessToken = accessToken;
        this.callback = callback;
        this.authUrl = authUrl;

        super.start();
        return this;
    }


    @Override
    protected final void perform() {
        // authUrl comes from the caller, so the same task serves different login endpoints; the
        // service name and token are passed to buildUrl as name/value pairs.
        String theUrl = service.buildUrl(authUrl, session, "service", serviceName, "access_token", accessToken);
        try {
            HttpGet request = new HttpGet(theUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = service.executeRequest(request);

            StatusLine status = response.getStatusLine();
            ResponseParser2 reader = new LoginResponseReader(this, openStream(request, response));

            try {
                int CODE = status.getStatusCode();
                if (CODE != 200) {
                    // The error message is only the status code as text, so a 401 reply reaches
                    // onError as "401".
                    callback.onError(Integer.toString(CODE));
                    return;
                }

                LoginResult result = (LoginResult) reader.read();
                if (result != null) {
                    flipboard.model.State state = null;
                    // Only the first state is used, and a null or empty states list leaves state
                    // null and skips the page copy.
                    if (result.states != null && result.states.size() > 0) {
                        state = result.states.get(0);

                    }

                    if (state != null && state.userData != null && state.userData.data != null) {
                        List<String> tocSectionPages = (List<String>) state.userData.data.get("tocSectionPages");
                        // Any missing link from state through userData.data down to
                        // tocSectionPages means setPages is never called.
                        if (tocSectionPages != null) {
                            result.setPages(tocSectionPages);
                        }
                    }
                    callback.onSuccess(result);
                } else {
                    FlapClient.LOG.warn("NULL result from flap: %T", 1);
                    callback.onError("null result");
                }
            } finally {
                // Closing the reader here covers the early non-200 return and any parse failure,
                // not just the success path.
                reader.close();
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
