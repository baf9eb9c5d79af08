/*
 * Deletes one posted item on a background thread: destroy copies the target, the item's id and URL
 * and the callback, then starts the thread, and perform sends them through FlapClient.executeTask.
 */
package flipboard.service;

import flipboard.model.FeedItem2;

/**
 * Deletes a posted item from a target.
 */
public final class DestroyPostTask extends FlapTask {
    ResultCallback callback;
    private String oid;
    private String url;
    private String target;

    DestroyPostTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final DestroyPostTask destroy(String target, FeedItem2 item, ResultCallback callback) {
        this.target = target;
        this.oid = item.id;
        this.url = item.url;
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // The local url shadows the field, so the item's own URL has to be read as this.url.
        String url = service.buildUrl( "/v1/social/destroy", session, "url", this.url, "oid", oid, "target", target);
        FlapClient.executeTask(service, callback, url, this);
    }
}
