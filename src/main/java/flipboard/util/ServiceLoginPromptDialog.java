/*
 * Login prompt that reports its outcome to a ResultListener instead of carrying on with an action
 * itself. Only the positive button starts a login; the negative button and cancel are empty, so
 * the listener is never called for them.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.ConfigService;

/**
 * Login prompt whose result is reported back to a ResultListener.
 */
final class ServiceLoginPromptDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final ConfigService service;
    final ResultListener listener;

    ServiceLoginPromptDialog(FlipboardActivity flipboardActivity, ConfigService service, ResultListener loginResultListener) {
        this.activity = flipboardActivity;
        this.service = service;
        this.listener = loginResultListener;
    }

    @Override
    public void onNegativeButtonClicked(DialogFragment dialogFragment) {
    }

    @Override
    public void onPositiveButtonClicked(DialogFragment dialogFragment) {
        Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
        intent.putExtra("service", this.service.id);
        intent.putExtra("viewSectionAfterSuccess", false);
        intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
        // ServiceLoginRefreshCallback checks the session for an account afterwards and calls the
        // listener; request code 0 is used here.
        this.activity.startActivityWithCallback(intent, 0, new ServiceLoginRefreshCallback(this));
    }

    @Override
    public void onCancel(DialogFragment dialogFragment) {
    }
}
