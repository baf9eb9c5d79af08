package flipboard.activities;

import flipboard.app.StringIds;

/**
 * Main-thread step that shows the drawer's failed-load message in place of the items.
 */
final class ShareFetchFailedTask implements Runnable {
    final ShareFetchCallback parent;

    ShareFetchFailedTask(ShareFetchCallback shareFetchCallback) {
        parent = shareFetchCallback;
    }

    @Override
    public final void run() {
        parent.view.showMessage(StringIds.load_items_failed);
    }
}
