/*
 * Removes the first run's loading dialog when run, so a later showDialog builds it afresh.
 */
package flipboard.activities;

final class LoadingDialogRemover implements Runnable {
    final FirstRunActivity activity;

    LoadingDialogRemover(FirstRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(FirstRunActivity.LOADING_DIALOG);
    }
}
