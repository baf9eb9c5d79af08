package flipboard.service;

import flipboard.model.BaseModel;
import flipboard.model.StateResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the "user" state and parses it with UserParser.
 */
final class UserFetcher extends BaseFetcher {

	/** The client that runs this fetcher. */
	final FlapClient service;

	@Override
	protected final BaseModel parseStream(final InputStream content) throws IOException {
		return (StateResponse) new UserParser(this, content).read();
	}

	UserFetcher(final FlapClient service, final SectionStore store) {
		super(service, store);
		this.service = service;
	}

	/**
	 * Fetch user.
	 * 
	 * @param limit
	 *            the limit
	 * @param callback
	 *            the callback
	 * @return the base fetcher< state response>
	 */
	public final BaseFetcher<flipboard.model.StateResponse> fetchUser(final int limit, final Callback<flipboard.model.StateResponse> callback) {
		// Gets the full user state, up to limit entries.
		return super.fetch("user", limit, callback);
	}

	/**
	 * Refresh user.
	 * 
	 * @param response
	 *            the current state response
	 * @param callback
	 *            the callback
	 * @return the base fetcher< state response>
	 */
	public final BaseFetcher<flipboard.model.StateResponse> refreshUser(final flipboard.model.StateResponse response, final Callback<flipboard.model.StateResponse> callback) {
		// Sends the current user data and revision so only changes are fetched; this needs a
		// response whose state and userData are present.
		return super.fetch("user", response.state.userData.toString(), response.getRevision(), callback);
	}
}
