/*
 * Runs on the main thread after a successful token login. If the fragment is still attached, it
 * marks the first launch done, opens TOCActivity with CLEAR_TOP, sets result code 57, finishes the
 * host and logs a usage event.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.io.UsageEvent;

final class OpenTocRunnable implements Runnable {
    final FlipLoginSuccessCallback callback;

    OpenTocRunnable(FlipLoginSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback.fragment.getActivity() != null) {
            callback.fragment.flipboardManager.markFirstLaunchDone();
            Intent intent = new Intent(callback.fragment.getActivity(), TOCActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callback.fragment.startActivity(intent);
            callback.fragment.getActivity().setResult(57);
            callback.fragment.getActivity().finish();
            UsageEvent.logEvent("FlipSSOLoginWithToken Succeeded", "service", "flipboard");
        }
    }
}
