/*
 * Dialog button handler that deletes the stored magazine proxy host, empties the text field of the
 * same dialog and refreshes the settings list so the row's subtitle disappears.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Removes the magazine proxy host setting, so the default host is used.
 */
final class FlipmagProxyDefaultListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    FlipmagProxyDefaultListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.prefs2.edit().remove("flipmag_proxy_server").commit();
        input.setText("");
        activity.adapter.notifyDataSetChanged();
    }
}
