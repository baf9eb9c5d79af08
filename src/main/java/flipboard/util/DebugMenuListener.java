package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.DebugMenuActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

/**
 * Debug list-item handler: opens the debug menu for the item and its section, from which the
 * item's JSON, the section's items and all sections can be browsed.
 */
final class DebugMenuListener
extends ActionCallback {
    final FlipboardActivity activity;
    final Section section;
    final FeedItem2 item;

    DebugMenuListener(FlipboardActivity activity, Section section, FeedItem2 item) {
        this.activity = activity;
        this.section = section;
        this.item = item;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // The row position is ignored.
        Intent intent = new Intent(this.activity, DebugMenuActivity.class);
        // Only ids travel in the intent, under "sectionId" and "feedItemId". The receiving
        // activity has to read the same keys.
        intent.putExtra("sectionId", this.section.getRawSectionId());
        intent.putExtra("feedItemId", this.item.id);
        this.activity.startActivity(intent);
    }
}
