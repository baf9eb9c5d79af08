/*
 * Negative-button callback that removes the magazine with the given URL from the user session,
 * deletes it, then closes the activity.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;

final class ActivityFinishingDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final String url;

    ActivityFinishingDialog(FlipboardActivity flipboardActivity, String url) {
        this.activity = flipboardActivity;
        this.url = url;
    }

    @Override
    public void onNegativeButtonClicked(DialogFragment dialogFragment) {
        super.onNegativeButtonClicked(dialogFragment);
        FlipboardActivity flipboardActivity = this.activity;
        flipboardActivity.flipboardManager.getUserSession().removeMagazine(this.url);
        ShareUtil.deleteMagazine(this.url);
        // The activity is finished only while it is resumed, so a screen that has gone to the
        // background is left as it is.
        if (this.activity.isResumed()) {
            this.activity.finish();
        }
    }
}
