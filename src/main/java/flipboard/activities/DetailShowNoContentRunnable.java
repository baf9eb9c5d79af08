/*
 * Posted when a load ends without the wanted item; it calls hideNoContent on the loading view when
 * one exists.
 */
package flipboard.activities;

final class DetailShowNoContentRunnable implements Runnable {
    final DetailSectionUpdateListener listener;
    DetailShowNoContentRunnable(DetailSectionUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.activity.loadingView != null) {
            listener.activity.loadingView.hideNoContent();
        }
    }
}
