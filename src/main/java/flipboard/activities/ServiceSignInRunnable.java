/*
 * Completes the add-service flow on the main thread and does nothing unless the host activity is
 * resumed. A non-null section is stored in the fragment, and then showLimitedAccessAlert decides
 * the path. If it shows the alert, ServiceSignInDialogListener finishes the flow on dismiss;
 * otherwise the section may be opened here, and the host is then finished or its loading dialog
 * dismissed.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

import flipboard.service.ActivityDialogs;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

final class ServiceSignInRunnable implements Runnable {
    final ServiceSignInCallback outer;
    final Section account;
    final FlipboardManager manager;

    ServiceSignInRunnable(ServiceSignInCallback outer, Section account, FlipboardManager manager) {
        this.outer = outer;
        this.account = account;
        this.manager = manager;
    }

    @Override
    public final void run() {
        FlipboardActivity flipboardActivity = (FlipboardActivity) outer.fragment.getActivity();
        if (flipboardActivity != null && flipboardActivity.isResumed()) {
            if (account != null) {
                // Stored before the alert call because the dismiss listener reads the section from
                // the fragment, not from this runnable.
                outer.fragment.account = account;
                boolean showDialog = manager.showLimitedAccessAlert(flipboardActivity, "facebook", false, new ServiceSignInDialogListener(this, flipboardActivity));
                // Same steps as the dialog listener's onDismiss, run at once because no alert was
                // shown.
                if (!showDialog) {
                    if (outer.fragment.startSectionAfterSuccess) {
                        Bundle extras = new Bundle();
                        extras.putString("source", "serviceSignIn");
                        extras.putString("serviceIdentifier", "facebook");
                        Intent intent = outer.fragment.account.createIntent(flipboardActivity, extras);
                        intent.putExtra("update_section_if_needed", true);
                        flipboardActivity.startActivity(intent);
                    }
                    if (outer.fragment.finishOnComplete) {
                        flipboardActivity.finish();
                    } else {
                        ActivityDialogs.dismissDialog(flipboardActivity, "loading");
                    }
                }
            } else if (outer.fragment.finishOnComplete) {
                flipboardActivity.finish();
            }
        }
    }
}
