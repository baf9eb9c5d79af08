package flipboard.io;

import java.io.IOException;

/**
 * Checked error of the network layer: the request could not be sent or the server could not be
 * reached. Its message is meant to be shown to the user or passed on to an error callback.
 */
public class FlapException extends IOException {
    public FlapException(String message) {
        super(message);
    }

    /**
     * Keeps the lower-level error as the cause, while the message stays fit to show the user.
     */
    public FlapException(String message, Throwable cause) {
        super(message, cause);
    }
}
