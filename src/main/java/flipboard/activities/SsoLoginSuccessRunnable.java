package flipboard.activities;

import android.content.Intent;

import flipboard.io.UsageEvent;

final class SsoLoginSuccessRunnable implements Runnable {
    final SsoLoginCallback callback;

    SsoLoginSuccessRunnable(SsoLoginCallback ssoLoginCallback) {
        this.callback = ssoLoginCallback;
    }

    @Override
    public final void run() {
        this.callback.activity.flipboardManager.markFirstLaunchDone();
        Intent intent = new Intent(this.callback.activity, TOCActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing TOC
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.callback.activity.startActivity(intent);
        // The result code is set before finish so the calling activity receives it.
        this.callback.activity.setResult(57);
        this.callback.activity.finish();
        UsageEvent.logEvent("FlipSSOLogin Succeeded", "service", "flipboard");
    }
}
