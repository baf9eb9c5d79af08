/*
 * Fetches commentary for a list of item ids and hands the parsed CommentaryResult to a
 * CommentaryCallback. execute stores the ids and callback, then calls start. perform passes the
 * whole id list to buildUrl under the "oid" key, sends a GET and reads the body with
 * CommentaryParser.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

import flipboard.io.FlapException;
import flipboard.model.CommentaryResult;

final class CommentaryRequest extends FlapTask {
	final FlapClient api;
	List<String> oids;
	CommentaryCallback callback;
	
	CommentaryRequest(FlapClient api, SectionStore session) {
		super(api, session);
		this.api = api;
	}
	
    public final CommentaryRequest execute(List<String> oids, CommentaryCallback callback) {
		this.oids = oids;
		this.callback = callback;
		start();
		return this;
	}
	
	@Override
	protected final void perform() {
		
		String url = api.buildUrl("/v1/social/commentary", session, "oid", oids);
		
		HttpResponse response;
		HttpGet request = null;
		CommentaryParser parser = null;

		try {
			request = new HttpGet(url);
			request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + HTTP.UTF_8);
			response = api.executeRequest(request);
			StatusLine status = response.getStatusLine();
			InputStream input = openStream(request, response);
			parser = new CommentaryParser(api, input);

			// A status other than 200 becomes an error that carries the status line. In that case
			// the body is never parsed.
			if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
				callback.onError("Unexpected response from flap: " + status);
			} else {
				// This reply has no "success" flag to check, so whatever the parser returns goes
				// straight to onSuccess.
				CommentaryResult result = (CommentaryResult) parser.getResult();
				callback.onSuccess(result);
			}
		} catch (FlapException e) {
			callback.onError(e.getMessage());
		} catch (IOException e) {
			FlapClient.LOG.error(e);
			callback.onError("Unexpected exception: " + e);
		} finally {
			// Cleared on every path, so the task holds no reference to the callback after perform.
			callback = null;
		}
	}
}
