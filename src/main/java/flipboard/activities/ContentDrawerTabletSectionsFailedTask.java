package flipboard.activities;

import android.view.View;

import flipboard.app.StringIds;

/**
 * Ends the loading state of a failed folders load and says that the items could not be loaded.
 */
final class ContentDrawerTabletSectionsFailedTask implements Runnable {
    final ContentDrawerTabletSectionsListener sectionsListener;

    ContentDrawerTabletSectionsFailedTask(ContentDrawerTabletSectionsListener contentDrawerTabletSectionsListener) {
        this.sectionsListener = contentDrawerTabletSectionsListener;
    }

    @Override
    public final void run() {
        this.sectionsListener.adapter.activity.busyView.setVisibility(View.GONE);
        this.sectionsListener.adapter.activity.emptyTextView.setText(StringIds.load_items_failed);
    }
}
