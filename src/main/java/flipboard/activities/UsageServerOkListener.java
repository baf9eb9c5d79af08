/*
 * Handles the confirm button of the usage server editor: it stores the typed address and refreshes
 * the settings list so UsageServerUrlItem shows it.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the typed URL of the usage monitoring server.
 */
final class UsageServerOkListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    UsageServerOkListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The input is trimmed, and an empty input is stored as an empty string rather than
        // removing the key.
        String value = input.getText().toString().trim();
        activity.prefs2.edit().putString("usage_redirect_monitor_baseurl", value).commit();
        activity.adapter.notifyDataSetChanged();
    }
}
