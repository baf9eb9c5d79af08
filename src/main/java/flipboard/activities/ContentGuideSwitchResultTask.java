/*
 * Main-thread runnable that ends a content-guide switch. For any ServiceEvent it dismisses the
 * loading dialog, sets RESULT_FIRST_USER as the activity result and finishes the activity.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.service.ServiceEvent;

final class ContentGuideSwitchResultTask implements Runnable {
    final ContentGuideSwitchCallback callback;
    final ServiceEvent status;

    ContentGuideSwitchResultTask(final ContentGuideSwitchCallback callback, final ServiceEvent status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (status) {
            // TOPLEVEL_INVALIDATED shares the default branch, so every status takes the same path.
            case TOPLEVEL_INVALIDATED:
            default:
                callback.adapter.activity.dismissDialogSafely(callback.progressDialog);
                callback.adapter.activity.setResult(Activity.RESULT_FIRST_USER);
                callback.adapter.activity.finish();
                break;
        }
    }
}
