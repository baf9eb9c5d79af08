/*
 * Scrolls the editable list view's own content to offset (0, 0), rather than picking a row as
 * setSelection does.
 */
package flipboard.activities;

final class ContentDrawerTabletScrollToTop implements Runnable {
    final ContentDrawerTabletActivity activity;

    ContentDrawerTabletScrollToTop(ContentDrawerTabletActivity contentDrawerTabletActivity) {
        this.activity = contentDrawerTabletActivity;
    }

    @Override
    public final void run() {
        this.activity.editableListView.scrollTo(0, 0);
    }
}
