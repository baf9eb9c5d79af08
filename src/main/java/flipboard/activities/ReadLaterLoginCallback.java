/*
 * Positive-button handler of the read-later login prompt. It stores the pending item on the feed
 * activity and starts ReadLaterActivity for result with request code 1, asking it to finish once
 * login succeeds.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.gui.dialog.ActionCallback;

final class ReadLaterLoginCallback extends ActionCallback {
    final ReadLaterMenuItemListener parent;

    ReadLaterLoginCallback(ReadLaterMenuItemListener listener) {
        parent = listener;
    }

    @Override
    public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialogFragment) {
        parent.activity.feedItem = parent.item;
        Intent intent = new Intent(parent.flipboardActivity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true);
        parent.activity.startActivityForResult(intent, 1);
    }
}
