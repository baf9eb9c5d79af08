/*
 * Login-activity result handler for ServiceLoginDialog: only a RESULT_OK (-1) result goes on to
 * the repost chooser, and a cancelled or failed login ends the flow silently.
 */
package flipboard.util;

import flipboard.activities.OnSizeChangedListener;

final class ServiceLoginResultCallback
implements OnSizeChangedListener {
    final ServiceLoginDialog dialog;

    ServiceLoginResultCallback(ServiceLoginDialog serviceLoginDialog) {
        this.dialog = serviceLoginDialog;
    }

    @Override
    public void onSizeChanged(int requestCode, int resultCode) {
        if (resultCode == -1) {
            SocialHelper.showRepostChooser(this.dialog.activity, this.dialog.account, this.dialog.item);
        }
    }
}
