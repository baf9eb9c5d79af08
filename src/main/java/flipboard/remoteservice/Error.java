package flipboard.remoteservice;

/**
 * Why a library client's feed request failed, sent back as the reply's error message.
 */
enum Error {
    /**
     * Package-private, so only this package can name these errors.
     */
    INVALID_ARGUMENTS,
    NO_NETWORK_CONNECTIVITY,
    TIMEOUT,
}
