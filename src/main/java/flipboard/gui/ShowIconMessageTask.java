/*
 * Shows a message without an icon on the activity's toaster when run; FlipToast.showPopup posts it
 * to the main thread.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

final class ShowIconMessageTask implements Runnable {
    final FlipboardActivity activity;
    final String message;

    ShowIconMessageTask(FlipboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        this.activity.getToaster().showWithIcon(0, this.message);
    }
}
