// Stand-in for the Facebook Android SDK's com.facebook.Session. No Facebook service is reached:
// the stand-in plays a Facebook user signed in on the device (an id kept in the app's preferences)
// who grants every permission asked for. Opening a session hands out an access token of the form
// "fbtoken-<user id>-<issue time>", which the backend replacement (stubs/backend) accepts for the
// service "facebook". State changes reach the callbacks on the main thread.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {
    /** Told about every state change of the session it was added to. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final String PREFS = "facebook_stand_in";
    private static Session activeSession;

    final Context context;
    final String applicationId;
    private final Set<StatusCallback> callbacks = new LinkedHashSet<>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = Collections.emptyList();

    Session(Context context, String applicationId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.applicationId = applicationId;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public final void openForRead(OpenRequest request) {
        open(request);
    }

    public final void openForPublish(OpenRequest request) {
        open(request);
    }

    /**
     * The device user grants what is asked; the permissions granted before stay granted, so a
     * later session holds both the read and the publish ones.
     */
    private void open(OpenRequest request) {
        if (request.callback != null) {
            addCallback(request.callback);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        }
        Set<String> granted = new LinkedHashSet<>(prefs.getStringSet("granted", Collections.<String>emptySet()));
        granted.addAll(request.permissions);
        prefs.edit().putString("user_id", userId).putStringSet("granted", granted).apply();

        // Opening a session that is already open gives OPENED_TOKEN_UPDATED in this stub, unlike
        // the Facebook SDK, which throws instead of opening it again.
        SessionState newState = state.isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED;
        accessToken = "fbtoken-" + userId + "-" + System.currentTimeMillis();
        permissions = Collections.unmodifiableList(new ArrayList<>(granted));
        // The session goes straight to opened, with no login screen and no OPENING state in
        // between, unlike the Facebook SDK.
        setState(newState, null);
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getPermissions() {
        return permissions;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final void close() {
        if (!state.isClosed()) {
            setState(SessionState.CLOSED, null);
        }
    }

    /** Closes the session and forgets its token and the permissions granted on the device. */
    public final void closeAndClearTokenInformation() {
        accessToken = null;
        permissions = Collections.emptyList();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("granted").apply();
        close();
    }

    final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    private void setState(final SessionState newState, final Exception exception) {
        state = newState;
        final List<StatusCallback> targets;
        synchronized (callbacks) {
            targets = new ArrayList<>(callbacks);
        }
        new Handler(Looper.getMainLooper()).post(new SessionStateNotifier(this, targets, newState, exception));
    }

    /** Builds a session for one application id. */
    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public final Session build() {
            return new Session(context, applicationId);
        }
    }

    /** What an open asks for: the permissions, and the callback told about the result. */
    public static final class OpenRequest {
        final Fragment fragment;
        StatusCallback callback;
        List<String> permissions = Collections.emptyList();

        public OpenRequest(Fragment fragment) {
            this.fragment = fragment;
        }

        public final OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions != null ? permissions : Collections.<String>emptyList();
            return this;
        }
    }
}
