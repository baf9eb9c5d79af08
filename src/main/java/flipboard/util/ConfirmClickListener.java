/*
 * Plain DialogInterface click listener that opens the compose screen for the stored item, activity
 * and section.
 */
package flipboard.util;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class ConfirmClickListener
implements DialogInterface.OnClickListener {
    final FeedItem2 item;
    final FlipboardActivity activity;
    final Section curSection;

    ConfirmClickListener(FeedItem2 feedItem, FlipboardActivity flipboardActivity, Section section) {
        this.item = feedItem;
        this.activity = flipboardActivity;
        this.curSection = section;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button or row wired to this listener does the
        // same thing.
        SocialHelper.openComposeActivity(this.item, this.activity, this.curSection);
    }
}
