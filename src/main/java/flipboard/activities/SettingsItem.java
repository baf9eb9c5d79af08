package flipboard.activities;

/**
 * One row of the settings list. A row built with a preference key is a check box bound to that
 * boolean preference; SettingsActivity flips it on a click. Any other row does its work in
 * onClick.
 */
class SettingsItem {
    final SettingsActivity activity;
    final String title;
    String subtitle;
    final String prefKey;
    final boolean defaultValue;
    final boolean isCheckbox;

    SettingsItem(SettingsActivity activity, String title) {
        this.activity = activity;
        this.title = title;
        // A row without a preference key is never a check box, and its default value has no use.
        this.prefKey = null;
        this.defaultValue = false;
        this.isCheckbox = false;
    }

    SettingsItem(SettingsActivity activity, String title, String prefKey, boolean defaultValue) {
        this.activity = activity;
        this.title = title;
        this.prefKey = prefKey;
        this.defaultValue = defaultValue;
        // Which constructor ran decides isCheckbox, so even a null key here makes a check box.
        this.isCheckbox = true;
    }

    /**
     * The row's title.
     */
    String getText() {
        return title;
    }

    /**
     * The second line of the row; null hides it.
     */
    String getSubtitle() {
        return subtitle;
    }

    /**
     * Called when a row that is not a check box is clicked.
     */
    public void onClick() {
    }
}
