/*
 * Maps the picked row to its location string through the array given by CacheConfigActivity, whose
 * order matches the dialog labels. It then saves the value through setCacheLocation and closes the
 * dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class CacheLocationChoiceListener implements DialogInterface.OnClickListener {
    final CacheConfigActivity activity;
    final String[] locations;

    CacheLocationChoiceListener(CacheConfigActivity activity, String[] locations) {
        this.activity = activity;
        this.locations = locations;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setCacheLocation(locations[which]);
        activity.dismissDialogSafely(dialog);
    }
}
