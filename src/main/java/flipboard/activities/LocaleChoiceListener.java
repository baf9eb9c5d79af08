package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import flipboard.gui.dialog.ThemedDialogBuilder;

/**
 * Saves the chosen locale override. The first preset clears the override, the last one asks for a
 * custom locale. The locale is applied when the app starts, so a change makes it exit when
 * settings are left.
 */
final class LocaleChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final String[] locales;
    final String currentOverride;

    LocaleChoiceListener(SettingsActivity activity, String[] locales, String currentOverride) {
        this.activity = activity;
        this.locales = locales;
        this.currentOverride = currentOverride;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialogSafely(dialog);
        // The dialog is rebuilt next time, since its list depends on the stored override.
        activity.removeDialog(108);
        // locales must match the dialog's rows one for one, since which indexes it.
        String choice = locales[which];
        if (which == locales.length - 1) {
            // "Custom..." is always the last entry.
            final EditText input = new EditText(activity);
            if (currentOverride != null) {
                input.setText(currentOverride);
            }
            AlertDialog.Builder builder = new ThemedDialogBuilder(activity);
            builder.setTitle(choice);
            builder.setView(input);
            builder.setPositiveButton("OK", new CustomLocaleListener(this, input));
            builder.setNegativeButton("Cancel", null);
            activity.showDialogSafely(builder);
        } else if (choice.equals("System Provided")) {
            setOverride(null);
        } else {
            setOverride(choice);
        }
    }

    final void setOverride(String locale) {
        if (locale == null) {
            // Removed rather than stored, so the locale row's subtitle reads null.
            activity.prefs2.edit().remove("locale_override").commit();
        } else {
            activity.prefs2.edit().putString("locale_override", locale).commit();
        }
        // Restart only on a real change: null to null or "de" to "de" leaves needsRestart as it
        // was.
        if (locale == null ? currentOverride != null : !locale.equals(currentOverride)) {
            // Never set back to false here, so an earlier change still forces the restart.
            activity.needsRestart = true;
        }
        activity.adapter.notifyDataSetChanged();
    }
}
