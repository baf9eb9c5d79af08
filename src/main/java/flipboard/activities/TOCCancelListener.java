/*
 * Cancel listener that dismisses the cancelled dialog through the TOC activity's
 * dismissDialogSafely.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class TOCCancelListener implements DialogInterface.OnCancelListener {
    final TOCActivity activity;

    TOCCancelListener(final TOCActivity a) {
        activity = a;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        activity.dismissDialogSafely(dialogInterface);
    }
}
