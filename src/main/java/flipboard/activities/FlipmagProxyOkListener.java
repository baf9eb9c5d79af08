/*
 * Dialog button handler that stores the trimmed text of the field as the magazine proxy host and
 * refreshes the settings list so the row's subtitle shows it.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the typed magazine proxy host.
 */
final class FlipmagProxyOkListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    FlipmagProxyOkListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Blank input is stored as an empty string, not removed.
        String value = input.getText().toString().trim();
        activity.prefs2.edit().putString("flipmag_proxy_server", value).commit();
        activity.adapter.notifyDataSetChanged();
    }
}
