package flipboard.gui;

import flipboard.app.IdRes;
import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;
import flipboard.service.Section;

/**
 * Toggles a header item depending on whether the section has items.
 */
final class SectionHeaderListener implements ResultCallback {
    /**
     * Header whose content_action menu item is toggled once the request completes.
     */
    final SectionView.Header header;
    final Section source;

    SectionHeaderListener(SectionView.Header header, Section holder) {
        this.header = header;
        source = holder;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        // A null item list counts the same as an empty one, so the action is hidden in both cases.
        boolean hasContent = source.contributors != null && !source.contributors.isEmpty();
        header.views.findItem(IdRes.content_action).setVisible(hasContent);
        // The bar takes the change on the main thread.
        header.post(new HeaderRefreshRunnable(header));
    }

    @Override
    public final void onError(String message) {
        // Nothing is written and the header is left unchanged.
    }

}
