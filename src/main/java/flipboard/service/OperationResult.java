package flipboard.service;

/**
 * Outcome of an account operation (login, account creation, profile update), passed as the
 * message to its observer; with FAILED_WITH_MESSAGE the argument is the server's message.
 */
public enum OperationResult {
    SUCCEEDED,
    FAILED_WITH_MESSAGE,
    /**
     * Failure with no server message to pass on.
     */
    FAILED,
}
