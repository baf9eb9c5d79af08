package flipboard.service;

/**
 * Fetches the public profile of a user: the answer's "result" holds the user's name, image and
 * magazines.
 */
final class UserDataTask extends FlapTask {
    private String userId;
    ResultCallback callback;

    UserDataTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    /**
     * Both fields must be set before start(), because perform reads them; the task is returned so
     * the caller can keep it.
     */
    public final UserDataTask execute(String userId, ResultCallback callback) {
        this.userId = userId;
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // The profile asked for is named by the "targetuserid" parameter.
        String url = service.buildUrl("/v1/social/userData", session, "targetuserid", userId);
        FlapClient.executeTask(service, callback, url, this);
    }
}
