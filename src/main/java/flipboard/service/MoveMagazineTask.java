/*
 * Reorders magazines on a background thread: moveMagazine stores the id of the magazine to move
 * and the id of its anchor and starts the thread, and perform sends them through
 * FlapClient.executeTask.
 */
package flipboard.service;

/**
 * Move magazine after an anchor
 */
public final class MoveMagazineTask extends FlapTask {
    ResultCallback callback;
    private String moveId;
    private String anchorId;

    MoveMagazineTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final MoveMagazineTask moveMagazine(String move, String anchor, ResultCallback callback) {
        this.moveId = move;
        this.anchorId = anchor;
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String url;
        // A null anchor drops the anchorId parameter entirely, so only moveId is sent.
        if (anchorId != null) {
            url = service.buildUrl("/v1/curator/moveMagazineAfterMagazine", session, "anchorId", anchorId, "moveId", moveId);
        } else {
            url = service.buildUrl("/v1/curator/moveMagazineAfterMagazine", session, "moveId", moveId);
        }
        FlapClient.executeTask(service, callback, url, this);
    }
}
