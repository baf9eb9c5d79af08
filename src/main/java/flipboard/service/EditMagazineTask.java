/*
 * Sets a magazine's cover on a background thread: editMagazine stores the target, magazine item
 * and callback and starts the thread, and perform builds an editMagazine URL and passes it to
 * FlapClient.executeTask.
 */
package flipboard.service;

import flipboard.model.FeedItem2;

/**
 * Sets the cover item (and its image, if any) of a magazine.
 */
final class EditMagazineTask extends FlapTask {
    ResultCallback callback;
    private FeedItem2 magazine;
    private String target;

    EditMagazineTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final EditMagazineTask editMagazine(String target, FeedItem2 magazine, ResultCallback callback) {
        this.target = target;
        this.magazine = magazine;
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String url;

        String imageUrl = magazine.getImageUrl();
        // With an image URL, the two key parameters and the two value parameters appear in
        // matching order, so coverItemId goes with magazine.id and imageURL goes with the image
        // URL; without one, only the cover item pair is sent.
        if (imageUrl != null) {
            url = service.buildUrl("/v1/curator/editMagazine", session, "target", target,
                    "key", "coverItemId", "key", "imageURL",
                    "value", magazine.id, "value", imageUrl);
        } else {
            url = service.buildUrl("/v1/curator/editMagazine", session, "target", target,
                    "key", "coverItemId",
                    "value", magazine.id);
        }
        FlapClient.executeTask(service, callback, url, this);
    }
}
