/*
 * Reads one login result from a response stream for UserInfoTask, delegating the parse to the
 * inherited parser's readLoginResult.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

final class UserInfoParser extends ResponseParser2 {

	/** The task this parser reads for. */
	final UserInfoTask task;

	UserInfoParser(final UserInfoTask task, final InputStream content) {
		super(content, true);
		this.task = task;
	}

	@Override
	protected final Object parseResponse() throws IOException {
		return this.parser.readLoginResult();
	}
}
