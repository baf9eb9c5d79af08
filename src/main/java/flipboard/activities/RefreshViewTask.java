package flipboard.activities;

/**
 * Runnable that refreshes only the share fragment's controls, not its whole view, using the
 * fragment's current root view.
 */
final class RefreshViewTask implements Runnable {
    final ShareFragment fragment;

    RefreshViewTask(ShareFragment shareFragment) {
        fragment = shareFragment;
    }

    @Override
    public final void run() {
        fragment.refreshControls(fragment.getView());
    }
}
