/*
 * Click handler for the host activity's Facebook button: it logs a usage event on a first launch
 * and then starts the fragment's login.
 */
package flipboard.activities;

import android.view.View;

import flipboard.io.UsageEvent;

final class FacebookButtonClickListener implements View.OnClickListener {
    final FacebookAuthenticateFragment fragment;

    FacebookButtonClickListener(FacebookAuthenticateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The preference defaults to true, so a missing key counts as a first launch.
        if (fragment.flipboardManager.prefs.getBoolean("do_first_launch", true)) {
            UsageEvent.logEvent("FirstRun ClickedFacebookSSO");
        }

        fragment.loginWithFacebook();
    }
}
