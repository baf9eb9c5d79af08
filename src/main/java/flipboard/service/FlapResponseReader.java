/*
 * Parses a flap response body into a LoginResult for FlapRequest, which keeps this reader so that
 * cancel can abort it.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

final class FlapResponseReader extends ResponseParser2 {
    final FlapRequest request;

    FlapResponseReader(FlapRequest request, InputStream in) {
        super(in, true);
        this.request = request;
    }

    @Override
    public final Object parseResponse() throws IOException {
        return parser.readLoginResult();
    }
}
