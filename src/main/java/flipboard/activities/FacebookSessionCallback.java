/*
 * Adapter that forwards each Facebook SDK session status change to the fragment's
 * onSessionStateChanged. The fragment hands it both to its lifecycle helper and to each open
 * request.
 */
package flipboard.activities;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
    final FacebookAuthenticateFragment fragment;

    FacebookSessionCallback(FacebookAuthenticateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        fragment.onSessionStateChanged(session, state, exception);
    }
}
