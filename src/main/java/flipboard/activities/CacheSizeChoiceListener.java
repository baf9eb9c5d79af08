/*
 * Uses the picked row as an index into SettingsActivity.cacheSizes, the same array the dialog
 * lists. It then saves the size through setCacheSize and closes the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class CacheSizeChoiceListener implements DialogInterface.OnClickListener {
    final CacheConfigActivity activity;

    CacheSizeChoiceListener(CacheConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setCacheSize(SettingsActivity.cacheSizes[which]);
        activity.dismissDialogSafely(dialog);
    }
}
