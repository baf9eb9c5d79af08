package flipboard.activities;

/**
 * Debug row that shows the rating prompt at once.
 */
final class RateMePromptItem extends SettingsItem {
    RateMePromptItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        // Shows the prompt on every click, whatever rating state there is.
        activity.flipboardManager.showRatePrompt(activity);
    }
}
