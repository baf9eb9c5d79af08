/*
 * Handles the reset button of the usage server editor: it puts the default address back into the
 * input, deletes the saved preference and refreshes the settings list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Removes the usage server setting, so the default monitor is used.
 */
final class UsageServerDefaultListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    UsageServerDefaultListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        input.setText("http://usage-monitor.example:8080");
        // With the key removed, UsageServerUrlItem.getSubtitle falls back to that same default
        // address.
        activity.prefs2.edit().remove("usage_redirect_monitor_baseurl").commit();
        activity.adapter.notifyDataSetChanged();
    }
}
