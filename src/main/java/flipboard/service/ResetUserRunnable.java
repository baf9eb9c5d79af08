package flipboard.service;

/**
 * The server asked for the user to be reset: the app starts over with the first run.
 */
final class ResetUserRunnable implements Runnable {
    final FlipboardManager manager;

    ResetUserRunnable(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The guest session is set up first, so the first run starts without the old user.
        manager.switchToGuestSession();
        manager.restartForFirstRun(manager.currentActivity);
    }
}
