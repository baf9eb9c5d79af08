package flipboard.service;

/**
 * A sign-in that is in progress: its service, how the user signs in ("web", "native") and the
 * usage event that its cancellation logs.
 */
final class AccountLogin {
    /**
     * The cancel listener holds this, so a later cancel can still log these details.
     */
    final String service;
    final String loginType;
    final String event;

    AccountLogin(String service, String loginType, String event) {
        this.service = service;
        this.loginType = loginType;
        this.event = event;
    }
}
