package flipboard.activities;

final class TabletShowNoContentRunnable implements Runnable {
    final TabletSectionUpdateListener listener;
    TabletShowNoContentRunnable(TabletSectionUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Does nothing if the loading view is gone.
        if (listener.activity.loadingView != null) {
            listener.activity.loadingView.hideLoading();
        }
    }
}
