package flipboard.activities;

import android.content.DialogInterface;

/**
 * The configuration screen is only the interval picker, so it closes with the dialog.
 */
final class WidgetConfigDismissListener implements DialogInterface.OnDismissListener {
    final WidgetConfigActivity activity;

    WidgetConfigDismissListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Any dismissal closes the screen, picked or not; the result set before then decides
        // whether the widget stays.
        activity.finish();
    }
}
