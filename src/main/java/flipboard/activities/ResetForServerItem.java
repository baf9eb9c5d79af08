package flipboard.activities;

/**
 * Debug row for switching servers: drops the files cached from the current server and starts
 * over with the first run.
 */
final class ResetForServerItem extends SettingsItem {
    ResetForServerItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        // The cache goes first, so the restarted first run fetches nothing stale from the old
        // server.
        activity.flipboardManager.clearSharedDir();
        activity.flipboardManager.restartForFirstRun(activity);
    }
}
