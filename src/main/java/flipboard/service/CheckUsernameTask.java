/*
 * Asks the flap server whether a username can be used and reports the answer to a ResultCallback.
 * execute stores the username and callback, then calls start. perform builds the checkUsername URL
 * from the session, sends a GET through FlapClient, parses the body as a JSON map and turns the
 * reply into an onSuccess or onError call.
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
import flipboard.json.JsonMap;

final class CheckUsernameTask extends FlapTask {
	final FlapClient api;
	private String username;
	ResultCallback callback;

	CheckUsernameTask(FlapClient api, SectionStore session) {
		super(api, session);
		this.api = api;
	}

    /**
     * perform reads both fields, so they are set before start is called. Returns this so the
     * caller can keep the running task.
     */
    public final CheckUsernameTask execute(String username, ResultCallback callback) {
		this.username = username;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void perform() {

		String url = api.buildUrl("/v1/flipboard/checkUsername", session, "username", username);

		HttpResponse response;
		ResponseParser parser = null;
		HttpGet request = null;

		try {
			request = new HttpGet(url);
			request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + HTTP.UTF_8);
			response = api.executeRequest(request);
			StatusLine status = response.getStatusLine();
			InputStream input = openStream(request, response);
			parser = new ResponseParser(api, input);

			// Any status other than 200 is reported with its status line, and the body is not
			// parsed.
			if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
				callback.onError("Unexpected response from flap: " + status);
			} else {
				JsonMap result = (JsonMap) parser.getResult();

				if (result != null) {
					// A 200 reply can still fail. Only a true "success" flag reaches onSuccess;
					// otherwise the server's "errormessage" text goes to onError.
					if (result.getBoolean("success")) {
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
			FlapClient.LOG.error(e);
			callback.onError("unexpected exception: " + e);
		} finally {
			// Runs on every path, including caught exceptions, so the task never keeps the
			// callback after perform ends.
			callback = null;
		}
	}
}
