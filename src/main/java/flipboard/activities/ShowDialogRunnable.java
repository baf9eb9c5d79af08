/*
 * Shows the first-run activity's managed loading dialog through its LOADING_DIALOG id.
 */
package flipboard.activities;

final class ShowDialogRunnable implements Runnable {
    final FirstRunActivity activity;

    ShowDialogRunnable(FirstRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showDialog(FirstRunActivity.LOADING_DIALOG);
    }
}
