/*
 * Parses a streamed commentary reply through parseCommentaryResult, with autoClose switched on in
 * the constructor.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

final class CommentaryParser extends ResponseParser2 { // Stream Parser
	final FlapClient api;

	CommentaryParser(FlapClient api, InputStream stream) {
		super(stream);
		this.api = api;
		autoClose = true;
	}
	
    @Override
	protected final Object parseResponse()
			throws IOException {
		return parser.parseCommentaryResult();
	}
}
