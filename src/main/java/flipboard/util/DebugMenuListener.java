package flipboard.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

/**
 * Debug list-item handler: shows where the item comes from (section, id, type, service, link) and
 * copies it on request.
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
        final String info = StringUtil.format("section: %s\nitem: %s\ntype: %s\nservice: %s\nlink: %s",
                this.section.getSectionId(), this.item.id, this.item.type, this.item.service, this.item.sourceURL);
        new AlertDialog.Builder(this.activity).setTitle("Debug").setMessage(info)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.copyToClipboard(info);
                    }
                }).show();
    }
}
