/*
 * When the dialog's positive button is pressed, opens the maintenance URL with the activity and
 * app of the MaintenanceRunnable that made this action.
 */
package flipboard.service;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;

final class OpenUrlAction extends ActionCallback {
    // 构造函数的第一个参数
    final MaintenanceRunnable parent;
    final String url;

    OpenUrlAction(MaintenanceRunnable parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dialog) {
        // The URL is passed through getSessionKey before parsing, and an ACTION_VIEW intent lets
        // the system choose the app that opens it.
        this.parent.activity.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse(this.parent.app.getSessionKey(this.url))));
    }
}
