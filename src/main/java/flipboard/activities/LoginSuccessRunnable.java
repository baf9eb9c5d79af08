package flipboard.activities;

import android.os.Bundle;

import flipboard.app.StringIds;
import flipboard.io.UsageEvent;
import flipboard.model.LoginResult;
import flipboard.service.ActivityDialogs;

final class LoginSuccessRunnable implements Runnable {
    final ServiceLoginCallback callback;
    final LoginResult loginResult;

    LoginSuccessRunnable(ServiceLoginCallback serviceLoginCallback, LoginResult loginResult) {
        this.callback = serviceLoginCallback;
        this.loginResult = loginResult;
    }

    @Override
    public final void run() {
        ActivityDialogs.dismissDialog(this.callback.flipboardActivity, "authenticating");
        this.callback.activity.getToaster().showSuccess(this.callback.activity.getString(StringIds.login_succeeded));
        Bundle bundle = new Bundle();
        bundle.putString("from", this.callback.activity.navFrom);
        // The duration is the current time minus the start time the callback was built with. The
        // event is tagged with the service id and "xauth", and its bundle carries the navigation
        // origin under "from".
        UsageEvent.submit("login", null, System.currentTimeMillis() - this.callback.startTime, this.callback.activity.serviceId, null, "xauth", bundle);
        // The result is passed on only after the usage event has been submitted.
        this.callback.activity.handleLoginResult(this.loginResult.getResult());
    }
}
