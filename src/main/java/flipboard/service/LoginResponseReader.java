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
    public final Object parse() throws IOException {
        return parser.readObject();
    }
}
