// Stand-in for the Facebook Android SDK's com.facebook.UiLifecycleHelper: ties the active stand-in
// Session to a screen's life cycle. onCreate makes sure there is an active session (a new, unopened
// one, or the open one whose token was saved in the bundle), and while the screen is resumed the
// helper's callback hears the active session's state changes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private static final String SAVED_TOKEN = "com.facebook.stand_in.token";

    private final Activity activity;
    private final Session.StatusCallback callback;
    private Session listenedSession;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            String appId = activity.getApplicationInfo().packageName;
            Session session = new Session.Builder(activity).setApplicationId(appId).build();
            Session.setActiveSession(session);
            String token = savedInstanceState == null ? null : savedInstanceState.getString(SAVED_TOKEN);
            if (token != null) {
                // The saved token is not reused: this opens a new session with a new token, unlike
                // the Facebook SDK, which restores the saved session.
                session.openForRead(new Session.OpenRequest(null));
            }
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.addCallback(callback);
            listenedSession = session;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the stand-in opens sessions without another activity, so no result belongs to it
    }

    public void onPause() {
        if (listenedSession != null) {
            listenedSession.removeCallback(callback);
            listenedSession = null;
        }
    }

    public void onDestroy() {
        onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            outState.putString(SAVED_TOKEN, session.getAccessToken());
        }
    }
}
