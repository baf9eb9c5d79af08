/*
 * The positive button starts a view intent for a market URI built from the activity's own package
 * name. The store page shown is therefore that of the running app. The manager field is not used
 * by the shown method.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;

/**
 * The update alert: the positive button opens the app's store page.
 */
final class UpdateDialogListener extends ActionCallback {
    final FlipboardManager manager;
    final Activity activity;

    UpdateDialogListener(FlipboardManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dialog) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
