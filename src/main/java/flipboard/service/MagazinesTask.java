/*
 * Fetches the magazines of the current user, either those owned or those contributed to, and hands
 * the parsed Magazine list to a Callback. fetch stores the flag and the callback, then starts the
 * task. perform builds the URL, runs the GET, reads one JSON map and reports either the list or an
 * error message. The response parser is closed once it has been opened, whatever the outcome.
 */
package flipboard.service;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.Magazine;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

final class MagazinesTask extends FlapTask {

	/** The callback. */
	Callback<List<Magazine>> callback;

	/** The contributor. */
	private boolean contributor;

	/** The client that runs this task. */
	final FlapClient service;

	MagazinesTask(final FlapClient service, final SectionStore store) {
		super(service, store);
		this.service = service;
	}

	/**
	 * Fetch.
	 * 
	 * @param contributor
	 *            the contributor
	 * @param callback
	 *            the callback
	 * @return the magazines task
	 */
	public final MagazinesTask fetch(final boolean contributor, final Callback<List<Magazine>> callback) {
		FlapClient.LOG.debug("magazines task to fetch");
		this.callback = callback;
		this.contributor = contributor;
		super.start();
		return this;
	}

	@Override
	protected final void perform() {
		// Without a session, the id sent is 0.
		final String ownerId = String.valueOf(this.session == null ? 0 : this.session.uid);
		final String uri;
		// The contributor flag chooses both the endpoint and the parameter name: contributorid for
		// contributorMagazines, ownerid for magazines.
		if (this.contributor) {
			uri = this.service.buildUrl("/v1/curator/contributorMagazines", this.session, "contributorid", ownerId);
		} else {
			uri = this.service.buildUrl("/v1/curator/magazines", this.session, "ownerid", ownerId);
		}

		FlapClient.LOG.debug("getting %s", uri);
		try {

			final HttpGet get = new HttpGet(uri);
			get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			final HttpResponse response = this.service.executeRequest(get);
			final StatusLine status = response.getStatusLine();
			final ResponseParser stream = new ResponseParser(this.service, this.openStream(get, response));
			try {
				if (status.getStatusCode() != 200) {
					this.callback.onError("Unexpected response from flap: " + status);
					return;
				}
				final JsonMap resultMap = (JsonMap) stream.read();
				if (resultMap != null) {
					if (resultMap.getBoolean("success")) {
						// A success without a magazines key is still an error. The magazines value
						// is read back as a string and parsed again by a new JsonParser into
						// Magazine objects.
						if (resultMap.containsKey("magazines")) {
							final JsonParser subParser = new JsonParser(resultMap.getString("magazines"));
							final List<Magazine> magazines = subParser.parseList(Magazine.class);
							this.callback.onSuccess(magazines);
						} else {
							this.callback.onError("No magazines key in result object");
						}
					} else {
						this.callback.onError(resultMap.getString("errormessage"));
					}
				} else {
					this.callback.onError("Unexpected null response from flap");
				}
			} finally {
				// Closing here also covers the early return on a non-200 status.
				stream.close();
			}
		} catch (final FlapException e) {
			this.callback.onError(e.getMessage());
		} catch (final IOException e) {
			FlapClient.LOG.error(e);
			this.callback.onError("unexpected exception: " + e);
		} finally {
			// The callback is released after every outcome, including the error paths above.
			this.callback = null;
		}
	}
}
