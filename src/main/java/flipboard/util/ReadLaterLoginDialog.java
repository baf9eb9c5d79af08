/*
 * Positive-button handler of the read-later login prompt: it stores the item on the activity as
 * the pending feed item, then opens ReadLaterActivity for a result with request code 1 and asks it
 * to finish once login succeeds.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.ReadLaterActivity;
import flipboard.gui.dialog.ActionCallback;

final class ReadLaterLoginDialog
extends ActionCallback {
    final ReadLaterDialog dialog;

    ReadLaterLoginDialog(ReadLaterDialog readLaterDialog) {
        this.dialog = readLaterDialog;
    }

    @Override
    public void onPositiveButtonClicked(DialogFragment dialogFragment) {
        this.dialog.activity.feedItem = this.dialog.item;
        Intent intent = new Intent(this.dialog.activity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true);
        this.dialog.activity.startActivityForResult(intent, 1);
    }
}
