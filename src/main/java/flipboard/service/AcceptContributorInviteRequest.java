/*
 * Accepts a contributor invite for a magazine. start stores the target and token and then starts
 * the task. Its perform builds the acceptContributorInvite URL and runs it through
 * FlapClient.executeTask.
 */
package flipboard.service;

final class AcceptContributorInviteRequest extends FlapTask {
    private String inviteTarget;
    ResultCallback callback;
    private String inviteToken;

    final FlapClient client;

    AcceptContributorInviteRequest(FlapClient client, SectionStore user) {
        super(client, user);
        this.client = client;
    }

    public final AcceptContributorInviteRequest start(String magazineId, String inviteToken, ResultCallback callback) {
        this.inviteTarget = magazineId;
        this.callback = callback;
        this.inviteToken = inviteToken;
        // The fields are set first because perform reads them once the task runs.
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // session is the user given to the constructor; the result is reported through
        // executeTask's success and error rules.
        String url = client.buildUrl("/v1/curator/acceptContributorInvite", session,
                "target", inviteTarget,
                "inviteToken", inviteToken);
        FlapClient.executeTask(client, callback, url, this);
    }
}
