/*
 * Reads a login reply from the given stream by returning parser.readLoginResult(), and keeps the
 * ServiceLoginTask in the task field.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

final class LoginResponseReader extends ResponseParser2 {
    final ServiceLoginTask task;

    LoginResponseReader(ServiceLoginTask task, InputStream stream) {
        super(stream, true);
        this.task = task;
    }

    @Override
    protected final Object parseResponse() throws IOException {
        return parser.readLoginResult();
    }
}
