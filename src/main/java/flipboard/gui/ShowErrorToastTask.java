/*
 * Shows a message with the error icon on the activity's toaster when run; FlipToast.showMessage
 * posts it to the main thread.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

final class ShowErrorToastTask implements Runnable {
    final FlipboardActivity activity;
    final String message;

    ShowErrorToastTask(FlipboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        this.activity.getToaster().showError(this.message);
    }
}
