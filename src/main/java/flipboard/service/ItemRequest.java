package flipboard.service;

import flipboard.model.FeedItem2;

/**
 * Fetches the full item that an abbreviated item of a section stands for; the answer's "item" holds
 * it.
 */
public final class ItemRequest extends FlapTask {
    final Section section;
    final FeedItem2 item;
    ResultCallback callback;

    ItemRequest(FlapClient service, SectionStore session, Section section, FeedItem2 item) {
        super(service, session);
        this.section = section;
        this.item = item;
    }

    /**
     * callback is set before start, since perform passes it on.
     */
    public final ItemRequest execute(ResultCallback callback) {
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // The item's id goes as oid; without a section, sectionid is null.
        String url = service.buildUrl("/v1/social/item", session, "oid", item.id, "sectionid", section != null ? section.getSectionId() : null);
        FlapClient.executeTask(service, callback, url, this);
    }
}
