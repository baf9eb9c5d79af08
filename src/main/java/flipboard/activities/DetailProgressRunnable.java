/*
 * Posted for each in-progress section update: when the update's data is Boolean.TRUE and a loading
 * view exists, it calls showNoContent.
 */
package flipboard.activities;

final class DetailProgressRunnable implements Runnable {
    final DetailSectionUpdateListener listener;
    final Object value;

    DetailProgressRunnable(DetailSectionUpdateListener listener, Object value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void run() {
        // Null or any value that is not a Boolean counts as false, and nothing happens.
        boolean bool = Boolean.TRUE.equals(value);
        if (listener.activity.loadingView != null) {
            if (bool) {
                listener.activity.loadingView.showNoContent();
            } else {
                return;
            }
        }
    }
}
