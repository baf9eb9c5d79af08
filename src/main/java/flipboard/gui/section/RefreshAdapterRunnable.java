package flipboard.gui.section;

/**
 * Posted to the main thread so notifyDataSetChanged runs where view changes are allowed.
 */
final class RefreshAdapterRunnable implements Runnable {
    final RemoveContributorCallback callback;

    RefreshAdapterRunnable(RemoveContributorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.dialog.listener.fragment.parent.adapter.notifyDataSetChanged();
    }
}
