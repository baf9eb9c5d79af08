/*
 * Runs on the main thread after a successful send. It saves the selected account id as the compose
 * account preference and dismisses the "uploading" dialog when it can. It then shows a success
 * toast and finishes the activity.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.StringIds;
import flipboard.service.FlipboardManager;

final class SaveComposeAccountTask implements Runnable {
    final UploadCallback parent;

    SaveComposeAccountTask(UploadCallback uploadCallback) {
        parent = uploadCallback;
    }

    @Override
    public final void run() {
        // commit writes synchronously, so the preference is stored before the activity finishes
        // below.
        FlipboardManager.instance.prefs.edit().putString("pref_compose_account_id", parent.fragment.selectedAccount.getInfo().id).commit();
        FlipboardActivity flipboardActivity = (FlipboardActivity) parent.fragment.getActivity();
        if (flipboardActivity != null) {
            // The dialog is dismissed only while the activity is resumed; the toast and finish
            // still run when it is paused.
            if (flipboardActivity.resumed) {
                DialogFragment dVar = (DialogFragment) parent.fragment.getFragmentManager().findFragmentByTag("uploading");
                if (dVar != null) {
                    dVar.dismiss();
                }
            }
            flipboardActivity.getToaster().showSuccess(flipboardActivity.getString(StringIds.share_sent));
            flipboardActivity.finish();
        }
    }
}
