/*
 * Handles the three buttons of a rate dialog by writing the choice to the manager's preferences
 * under rate_state; only the positive button also opens a page.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.util.AndroidUtil;

/**
 * The rate prompt: "yes" opens the config's rate page, "later" and "no" are remembered, so that
 * later checks know whether to ask again.
 */
final class RateDialogListener extends ActionCallback {
    final FlipboardManager manager;
    final Activity activity;

    RateDialogListener(FlipboardManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dialog) {
        // The choice is stored before the page opens, so it is kept even when startActivity fails.
        AndroidUtil.apply(manager.prefs.edit().putString("rate_state", "yes"));
        String rateUrl = manager.getServiceConfig().rateUrl;
        // Without a rate URL in the service config, "yes" is still recorded but nothing opens.
        if (rateUrl != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl)));
        }
    }

    @Override
    public final void onNeutralButtonClicked(DialogFragment dialog) {
        AndroidUtil.apply(manager.prefs.edit().putString("rate_state", "later"));
    }

    @Override
    public final void onNegativeButtonClicked(DialogFragment dialog) {
        AndroidUtil.apply(manager.prefs.edit().putString("rate_state", "no"));
    }
}
