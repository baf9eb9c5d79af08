package flipboard.activities;

/**
 * Debug row that crashes the app on purpose, to try the crash reporting.
 */
final class CrashItem extends SettingsItem {
    CrashItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        // Thrown on the main thread and not caught here, so the app crashes.
        throw new RuntimeException("Crash requested from the settings");
    }
}
