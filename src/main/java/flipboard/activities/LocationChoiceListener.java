/*
 * Choice handler for the location dialog: index 0 clears the override and any other index sets it
 * to "cn". The value lives in a static field, and the list is refreshed.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.io.NetworkStatus;

/**
 * Sets or clears the location override; the only override offered is China.
 */
final class LocationChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    LocationChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NetworkStatus.Connectivity.locationOverride = which == 0 ? null : "cn";
        activity.dismissDialogSafely(dialog);
        activity.adapter.notifyDataSetChanged();
    }
}
