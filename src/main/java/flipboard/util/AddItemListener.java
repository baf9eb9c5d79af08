/*
 * When the "Add to magazine" option is picked, this builds a second dialog that lists the user's
 * magazines by title. It hands the chosen row to an AddItemCallback, which adds the item to that
 * magazine.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ActionCallback;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.FeedItem2;
import flipboard.model.Magazine;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * List-item handler of the share options' "Add to magazine": lists the user's magazines, and the
 * one picked gets the item.
 */
final class AddItemListener
extends ActionCallback {
    final FeedItem2 item;
    final Section section;
    final FlipboardActivity activity;

    AddItemListener(FeedItem2 feedItem, Section section, FlipboardActivity flipboardActivity) {
        this.item = feedItem;
        this.section = section;
        this.activity = flipboardActivity;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // This copy keeps the size and order the dialog shows, even if the session's magazine list
        // changes while the dialog is open.
        List<Magazine> magazines = new ArrayList<Magazine>(this.activity.flipboardManager.getUserSession().getMagazines());
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (Magazine magazine : magazines) {
            labels.add(magazine.title);
        }
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(StringIds.add_item_option);
        // The labels are built in the same order as the magazines, so the row at position n is
        // magazines.get(n) in AddItemCallback.
        dialog.setItems(labels.toArray(new CharSequence[]{}));
        dialog.setListener(new AddItemCallback(this.item, magazines));
        dialog.show(this.activity.getSupportFragmentManager(), "add_item");
    }
}
