package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import flipboard.model.FeedItem2;
import flipboard.util.AppLog;

/**
 * Parses one feed item. Unlike the other parsers it does not set autoClose.
 */
final class ItemParser extends ResponseParser2<FeedItem2> { // Stream Parser
	final FlapClient api;

	ItemParser(FlapClient api, InputStream stream) {
		super(stream);
		this.api = api;
	}
	
    @Override
	protected final Object parseResponse()
			throws IOException {
		FeedItem2 result = parser.parseFeedItem();
		// An empty excerpt becomes null, after logging a warning.
		if (result.excerptText != null) {
			if (result.excerptText.length() == 0) {
				AppLog.MAIN.warn("No text, but excerptText is not null");
				result.excerptText = null;
			}
		}
        
        // Called for their effect on the item; the return values are not used here
        result.getPublishDateText();
        result.getCanonicalUrl();

        return result;
	}
}
