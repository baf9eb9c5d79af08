/*
 * Dismiss handler for the limited-access alert shown by ServiceSignInRunnable. It performs the
 * same completion steps the runnable performs when no alert is shown.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

import flipboard.gui.dialog.ActionCallback;
import flipboard.service.ActivityDialogs;

final class ServiceSignInDialogListener extends ActionCallback {
    final ServiceSignInRunnable outer;
    final FlipboardActivity activity;

    ServiceSignInDialogListener(ServiceSignInRunnable outer, FlipboardActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(android.support.v4.app.DialogFragment dialog) {
        // Opens the section stored in the fragment's account field, with extras naming the source
        // and service, and asks it to update if needed.
        if (outer.outer.fragment.startSectionAfterSuccess) {
            Bundle extras = new Bundle();
            extras.putString("source", "serviceSignIn");
            extras.putString("serviceIdentifier", "facebook");
            Intent intent = outer.outer.fragment.account.createIntent(activity, extras);
            intent.putExtra("update_section_if_needed", true);
            activity.startActivity(intent);
        }

        // Either finishes the host or, when the fragment is set to keep it open, only removes the
        // loading dialog.
        if (outer.outer.fragment.finishOnComplete) {
            activity.finish();
        } else {
            ActivityDialogs.dismissDialog(activity, "loading");
        }
    }
}
