/*
 * Choice handler for the font size dialog: the tapped index picks a percentage from
 * fontSizePercents, so the dialog's entries must follow that array's order.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.FlipboardApplication;

/**
 * Saves the chosen font size percentage and applies the new font scale.
 */
final class FontSizeChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    FontSizeChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.prefs2.edit().putInt("font_size", activity.fontSizePercents[which]).commit();
        // commit writes synchronously, so the saved size is in place before the scale is applied.
        FlipboardApplication.instance.applyFontScale();
        activity.dismissDialogSafely(dialog);
        activity.adapter.notifyDataSetChanged();
    }
}
