package flipboard.activities;

/**
 * Runnable, posted by the account listener, that rebuilds the drawer through the listener's
 * activity on the main thread.
 */
final class DrawerRefreshTask implements Runnable {
    DrawerRefreshTask(DrawerRefreshListener drawerRefreshListener) {
        parent = drawerRefreshListener;
    }

    final DrawerRefreshListener parent;

    @Override
    public final void run() {
        parent.activity.refreshDrawer();
    }
}
