// Part of the stand-in for the Facebook Android SDK (see Session): tells the session's callbacks
// of a state change, on the main thread.
package com.facebook;

import java.util.List;

final class SessionStateNotifier implements Runnable {
    final Session session;
    final List<Session.StatusCallback> targets;
    final SessionState newState;
    final Exception exception;

    SessionStateNotifier(Session session, List<Session.StatusCallback> targets, SessionState newState, Exception exception) {
        this.session = session;
        this.targets = targets;
        this.newState = newState;
        this.exception = exception;
    }

    @Override
    public final void run() {
        for (Session.StatusCallback callback : targets) {
            callback.call(session, newState, exception);
        }
    }
}
