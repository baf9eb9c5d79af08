/*
 * Parses a state response for UserFetcher and moves the _tocSectionPages list from the user extras
 * onto the state before returning it.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

final class UserParser extends ResponseParser2 {

	/** The fetcher this parser reads for. */
	final UserFetcher fetcher;

	UserParser(final UserFetcher fetcher, final InputStream content) {
		super(content, true);
		this.fetcher = fetcher;
	}

	@Override
	protected final Object parseResponse() throws IOException {
		final flipboard.model.StateResponse innerResponse = this.parser.parseStateResponse();

		if (innerResponse.state != null && innerResponse.state.userData != null && innerResponse.state.userData.extras != null) {
			// The list is set even when the extras entry is absent, in which case null is passed
			// to setTocSectionPages.
			final List<Object> objs = (List<Object>) innerResponse.state.userData.extras.getObject("_tocSectionPages");
			innerResponse.state.setTocSectionPages(objs);
		}

		return innerResponse;
	}
}
