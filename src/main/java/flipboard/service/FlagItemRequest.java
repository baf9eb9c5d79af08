/*
 * Flags an item to the server, identified by oid, section, link and a flag type, and passes the
 * JSON reply to a ResultCallback. execute sets the fields and callback, then calls start. perform
 * builds the flagItem URL, sends a GET, and turns the HTTP status and the "success" flag into
 * onSuccess or onError.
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

final class FlagItemRequest extends FlapTask {
	final FlapClient api;
	String oid;
	String section;
    String type;

    String url;
	ResultCallback callback;

	FlagItemRequest(FlapClient api, SectionStore session) {
		super(api, session);
		this.api = api;
	}

    /**
     * Unlike the other execute methods here, this one returns nothing, so the caller gets no
     * handle on the running task.
     */
    public final void execute(String section, String oid, String url, String type, ResultCallback callback) {
		this.section = section;
		this.oid = oid;
        this.url = url;
        this.type = type;
		this.callback = callback;
		start();
	}

	@Override
	protected final void perform() {

		// The local url shadows the field of the same name, so the item's link has to be read as
		// this.url.
		String url = api.buildUrl("/v1/social/flagItem", session,
				"oid", oid,
				"section", section,
                "url", this.url,
                "type", type);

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

			// A status other than 200 is reported with its status line, and the body is not
			// parsed.
			if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
				callback.onError("Unexpected response from flap: " + status);
			} else {
				JsonMap result = (JsonMap) parser.getResult();

				if (result != null) {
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
            // I/O failures pass only the exception's message to onError and are not logged here.
            callback.onError(e.getMessage());
		} finally {
			// Cleared on every path, so the task keeps no reference to the callback after perform.
			callback = null;
		}
	}
}
