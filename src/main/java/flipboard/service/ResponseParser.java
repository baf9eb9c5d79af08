/*
 * Parses a streamed reply as one JSON map through parseMap, with autoClose switched on. The
 * request classes read that map with getResult.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

public final class ResponseParser extends ResponseParser2 {
    final FlapClient api;

    ResponseParser(FlapClient api, InputStream stream) {
		super(stream);
		this.api = api;
		autoClose = true;
	}

    @Override
	protected final Object parseResponse() throws IOException {
		return parser.parseMap();
	}
}
