/*
 * Base for result callbacks that can ask the user to sign in to a service again. showRelogin does
 * nothing unless the activity is resumed. For the facebook service it overlays a
 * FacebookAuthenticateFragment set for relogin, which reports back to this callback. Any other
 * service starts ServiceLoginActivity instead. onReloginComplete clears the manager's
 * relogin-shown state.
 */
package flipboard.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import flipboard.activities.FacebookAuthAction;
import flipboard.activities.FacebookAuthenticateFragment;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;

public abstract class ServiceLoginPrompt implements ResultCallback {
    public void showRelogin(FlipboardActivity activity, String service, String message) {
        if (activity != null && activity.isResumed()) {
            Fragment fragment = null;
            // service must not be null, since equals is called on it.
            if (service.equals("facebook")) {
                Bundle args = new Bundle();
                args.putSerializable("fragmentAction", FacebookAuthAction.RELOGIN_TO_FACEBOOK_SERVICE);
                args.putSerializable("errorMessage", message);
                fragment = new FacebookAuthenticateFragment();
                fragment.setArguments(args);
                ((FacebookAuthenticateFragment) fragment).setReloginCallback(this, message);
            }
            if (fragment != null) {
                // The fragment is added to the activity's content container and committed in one
                // transaction.
                activity.getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment)
                        .commit();
            } else {
                Intent intent = new Intent(activity, ServiceLoginActivity.class);
                // The login screen learns the service through the "service" extra.
                intent.putExtra("service", service);
                intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginRelogin");
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The user signed in to the service again: a later failure may prompt once more.
     */
    public void onReloginComplete(String message) {
        FlipboardManager.clearReloginShown(FlipboardManager.instance);
    }
}
