package flipboard.gui.section;

/**
 * Posted to the main thread so the removed contributor leaves the lists the view reads, and
 * notifyDataSetChanged runs, where view changes are allowed.
 */
final class RefreshAdapterRunnable implements Runnable {
    final RemoveContributorCallback callback;

    RefreshAdapterRunnable(RemoveContributorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The contributor is removed from both the section's list and the adapter's list so they
        // stay in step.
        callback.dialog.listener.fragment.parent.section.contributors.remove(callback.dialog.contributor);
        callback.dialog.listener.fragment.parent.adapter.items.remove(callback.dialog.contributor);
        // The content listener is optional and only notified when set.
        if (callback.dialog.listener.fragment.parent.listener != null) {
            callback.dialog.listener.fragment.parent.listener.onContentChanged();
        }
        callback.dialog.listener.fragment.parent.adapter.notifyDataSetChanged();
    }
}
