/*
 * Posted for each in-progress update: when the data is Boolean.TRUE and a loading view exists, it
 * shows the loading indicator.
 */
package flipboard.activities;

final class TabletProgressRunnable implements Runnable {
    final TabletSectionUpdateListener listener;
    final Object value;

    TabletProgressRunnable(TabletSectionUpdateListener listener, Object value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void run() {
        // Null data, or data that is not a Boolean, counts as false.
        boolean bool = Boolean.TRUE.equals(value);
        if (listener.activity.loadingView != null) {
            if (bool) {
                listener.activity.loadingView.showLoading();
            } else {
                return;
            }
        }
    }
}
