/*
 * Login-activity result handler for ServiceLoginPromptDialog: on RESULT_OK (-1) it tells the
 * listener true if the session now holds an account for the service and false otherwise; any other
 * result code reports nothing.
 */
package flipboard.util;

import flipboard.activities.OnSizeChangedListener;
import flipboard.service.Account;

final class ServiceLoginRefreshCallback
implements OnSizeChangedListener {
    final ServiceLoginPromptDialog dialog;

    ServiceLoginRefreshCallback(ServiceLoginPromptDialog serviceLoginPromptDialog) {
        this.dialog = serviceLoginPromptDialog;
    }

    @Override
    public void onSizeChanged(int requestCode, int resultCode) {
        if (resultCode == -1) {
            Account account = SocialHelper.flipboardManager.getUserSession().getAccount(this.dialog.service.id);
            this.dialog.listener.onResult(account != null, this.dialog.service);
        }
    }
}
