/*
 * Requests the contributors of one magazine section on a background thread: loadContributors
 * stores the section id and callback and starts the thread, and perform builds the curator URL and
 * hands it to FlapClient.executeTask.
 */
package flipboard.service;

/**
 * Loads the contributors of a magazine section.
 */
final class ContributorsTask extends FlapTask {
    ResultCallback callback;
    private String sectionId;

    ContributorsTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final ContributorsTask loadContributors(String sectionId, ResultCallback callback) {
        this.sectionId = sectionId;
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String url = service.buildUrl( "/v1/curator/magazineContributors", session, "sectionid", sectionId);
        FlapClient.executeTask(service, callback, url, this);
    }
}
