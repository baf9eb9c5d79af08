/*
 * When a login dialog is cancelled, logs the owner's usage event with its login type and service.
 */
package flipboard.service;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;

final class LoginCancelListener extends ActionCallback {
    final AccountLogin owner;

    LoginCancelListener(AccountLogin owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogFragment dialog) {
        JsonMap attributes = new JsonMap();
        attributes.put("logintype", this.owner.loginType);
        attributes.put("service", this.owner.service);
        UsageEvent.logEvent(this.owner.event, attributes);
    }
}
