package flipboard.activities;

import android.content.DialogInterface;

import flipboard.widget.FlipboardWidgetManager;

/**
 * Saves the widget update interval picked in the list (never, frequent, infrequent) and reports
 * success, so the widget is kept.
 */
final class WidgetIntervalListener implements DialogInterface.OnClickListener {
    /**
     * Update intervals in the order of the list: never, every hour, every six hours.
     */
    static final long[] INTERVALS = {0L, 60L * 60 * 1000, 6L * 60 * 60 * 1000};
    final WidgetConfigActivity activity;
    final FlipboardWidgetManager widgetManager;

    WidgetIntervalListener(WidgetConfigActivity activity, FlipboardWidgetManager widgetManager) {
        this.activity = activity;
        this.widgetManager = widgetManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes INTERVALS, so the rows must keep this order; row 2 gives 6 × 3,600,000 =
        // 21,600,000 ms.
        widgetManager.setUpdateInterval(INTERVALS[which]);
        widgetManager.scheduleUpdates();
        // The result is set before dismissing, because the dismiss finishes the activity and the
        // result must be in place by then.
        activity.setResult(WidgetConfigActivity.RESULT_OK, activity.getIntent());
        activity.dismissDialogSafely(dialog);
    }
}
