package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

/**
 * List-item handler that opens the compose screen on the item, to write it anew.
 */
final class ItemEditListener
extends ActionCallback {
    final FeedItem2 item;
    final Section section;
    final FlipboardActivity activity;

    ItemEditListener(FeedItem2 item, Section section, FlipboardActivity activity) {
        this.item = item;
        this.section = section;
        this.activity = activity;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // The row position is ignored. The compose screen gets the item and the section it is
        // shown in.
        SocialHelper.openComposeActivity(this.item, this.activity, this.section);
    }
}
