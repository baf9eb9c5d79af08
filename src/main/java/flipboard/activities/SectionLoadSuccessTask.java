/*
 * Main-thread handler for a loaded page. It appends the page's items, removes the loading row and
 * stores the page's next pagination key.
 */
package flipboard.activities;

import flipboard.model.SectionPage;

final class SectionLoadSuccessTask implements Runnable {
    final SectionLoadCallback2 callback;
    final SectionPage result;

    SectionLoadSuccessTask(final SectionLoadCallback2 callback, final SectionPage r) {
        this.callback = callback;
        result = r;
    }

    @Override
    public final void run() {
        // removeLoadItem also calls notifyDataSetChanged, which makes the appended items show. A
        // page without items leaves the loading row in place, and a null paginationKey stops
        // further loads.
        if (result.getItems() != null) {
            callback.adapter.addItems(result.getItems());
            SubsectionAdapter.removeLoadItem(callback.adapter);
        }
        callback.adapter.pendingPaginationKey = result.paginationKey;
    }
}
