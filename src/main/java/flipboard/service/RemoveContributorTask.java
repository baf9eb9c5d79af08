/*
 * Removes one contributor from a target on a background thread: removeContributor stores the
 * target, contributor id and callback and starts the thread, and perform sends them as target and
 * contributorid through FlapClient.executeTask.
 */
package flipboard.service;

/**
 * Removes a contributor from a target.
 */
final class RemoveContributorTask extends FlapTask {
    ResultCallback callback;
    private String contributorId;
    private String target;

    RemoveContributorTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final RemoveContributorTask removeContributor(String target, String contributorId, ResultCallback callback) {
        this.target = target;
        this.callback = callback;
        this.contributorId = contributorId;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String url = service.buildUrl( "/v1/curator/removeContributor", session, "target", target, "contributorid", contributorId);
        FlapClient.executeTask(service, callback, url, this);
    }
}
