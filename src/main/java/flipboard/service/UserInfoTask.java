/*
 * Requests the user's login state from the userInfo endpoint and passes the parsed LoginResult to
 * a Callback. fetch stores the revision count and the callback, then starts the task. perform
 * sends the GET, parses the body with UserInfoParser, and copies the tocSectionPages list from the
 * first state's user extras onto the result before calling onSuccess. Failures of any kind go to
 * onError, and the callback is released afterwards.
 */
package flipboard.service;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.io.FlapException;
import flipboard.model.LoginResult;
import flipboard.model.State;

final class UserInfoTask extends FlapTask {

	/** The callback. */
	protected Callback<LoginResult> callback;

	/** The revisions. */
	private int revisions;

	/** The client that runs this task. */
	final FlapClient service;

	UserInfoTask(final FlapClient service, final SectionStore store) {
		super(service, store);
		this.service = service;
	}

	/**
	 * Fetch.
	 * 
	 * @param revisions
	 *            the revisions
	 * @param callback
	 *            the callback
	 * @return the user info task
	 */
	public final UserInfoTask fetch(final int revisions, final Callback<LoginResult> callback) {
		this.callback = callback;
		this.revisions = revisions;
		super.start();
		return this;
	}

	@Override
	protected final void perform() {
		// Only the user state is requested, together with the stored revision count.
		final String uri = this.service.buildUrl("/v1/flipboard/userInfo", this.session, "states", "user", "revisions", this.revisions);

		FlapClient.LOG.debug("getting %s", uri);

		try {
			final HttpRequest get = new HttpGet(uri);
			get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			final HttpResponse response = this.service.executeRequest(get);
			final StatusLine status = response.getStatusLine();
			final ResponseParser2<LoginResult> stream = new UserInfoParser(this, this.openStream(get, response));
			if (status.getStatusCode() != 200) {
				this.callback.onError("Unexpected response from flap: " + status);
				return;
			}
			final LoginResult result = stream.read();
			// A null result is logged and reported to the callback as an error.
			if (result == null) {
				FlapClient.LOG.warn("NULL result from flap: %T", 1);
				this.callback.onError("NULL result from flap");
			} else {
				flipboard.model.State state = null;
				// Only the first state is examined; a null or empty list leaves state null, so the
				// copy below is skipped.
				if (result.states != null && result.states.size() > 0) {
					state = result.states.get(0);
				}

				if (state != null && state.userData != null && state.userData.extras != null) {
					// The extras value is cast to a list without a check. When the entry is
					// absent, the result's tocSectionPages are left unchanged.
					final List<Object> objs = (List<Object>) state.userData.extras.getObject("tocSectionPages");
					if (objs != null) {
						result.setTocSectionPages(objs);
					}
				}

				this.callback.onSuccess(result);
			}
		} catch (final FlapException e) {
			// FlapException messages pass through unchanged; IOExceptions are logged and wrapped
			// into an unexpected-exception message.
			this.callback.onError(e.getMessage());
		} catch (final IOException e) {
			FlapClient.LOG.error(e);
			this.callback.onError("unexpected exception: " + e);
		} finally {
			// The callback is cleared after every outcome, so the task does not keep it after
			// reporting.
			this.callback = null;
		}
	}
}
