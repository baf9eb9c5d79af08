package flipboard.activities;

/**
 * Row that opens the font size choice (dialog 105 of SettingsActivity) and shows the current value below its
 * title.
 */
final class FontSizeItem extends SettingsItem {
    FontSizeItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        int index = activity.getFontSizeIndex();
        // A negative index means the stored size matches no entry; the row then shows no subtitle.
        return index >= 0 ? activity.fontSizeLabels[index] : null;
    }

    @Override
    public final void onClick() {
        activity.showDialog(105);
    }
}
