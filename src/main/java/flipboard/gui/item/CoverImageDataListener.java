/*
 * Handles a cover-image lookup whose result map is keyed by section remote id, using only the
 * entry for the image's own section. When that entry exists, the view update is posted to the main
 * thread through CoverImageDataRunnable; a missing entry changes nothing.
 */
package flipboard.gui.item;

import flipboard.model.PageImage;
import flipboard.service.Callback;
import flipboard.service.FlipboardManager;

import java.util.LinkedHashMap;

final class CoverImageDataListener implements Callback {
    final SectionItemCoverImage image;

    CoverImageDataListener(SectionItemCoverImage image) {
        this.image = image;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object object) {
        LinkedHashMap<String, PageImage> results = (LinkedHashMap<String, PageImage>) object;
        PageImage pageImage = results.get(image.feedItem.section.remoteId);
        if (pageImage != null) {
            FlipboardManager.instance.runOnMainThread(new CoverImageDataRunnable(this, pageImage));
        }
    }

    @Override
    public void onError(String error) {

    }
}
