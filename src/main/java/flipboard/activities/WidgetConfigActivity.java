/*
 * On each resume, shows a single-choice dialog for how often the home-screen widget updates, with
 * the option matching the current interval preselected. The activity result is set to
 * RESULT_CANCELED before the dialog shows. WidgetIntervalListener receives the choice, and
 * WidgetConfigDismissListener handles the dialog's dismissal.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ThemedDialogBuilder;
import flipboard.widget.FlipboardWidgetManager;

public class WidgetConfigActivity extends FlipboardActivity {
    @Override
    protected void onResume() {
        int checkedItem;
        super.onResume();
        setResult(RESULT_CANCELED);
        FlipboardWidgetManager widgetMgr = FlipboardWidgetManager.getInstance();
        long nextFlip = widgetMgr.getUpdateInterval();
        // Maps the interval to an option. 0 selects never (0). A negative value, or a positive one
        // under two hours (7,200,000 ms), selects frequent (1); for example, 3,600,000 gives 1.
        // Two hours or more selects infrequent (2).
        if (nextFlip < 0) {
            checkedItem = 1;
        } else if (nextFlip == 0) {
            checkedItem = 0;
        } else if (nextFlip > 0 && nextFlip < 2 * 3600 * 1000) {
            checkedItem = 1;
        } else {
            checkedItem = 2;
        }
        ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
        builder.setTitle(getResources().getString(StringIds.widget_update_title));
        builder.setSingleChoiceItems(new String[]{getResources().getString(StringIds.widget_update_never), getResources().getString(StringIds.widget_update_frequent), getResources().getString(StringIds.widget_update_infrequent)}, checkedItem, new WidgetIntervalListener(this, widgetMgr));
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new WidgetConfigDismissListener(this));
        showDialogSafely(dialog);
    }
}
