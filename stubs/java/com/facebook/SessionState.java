// Stand-in for the Facebook Android SDK's com.facebook.SessionState: the states of a stand-in
// Session, with the constants the app compares against (plus CREATED, the state of a session that
// has not been opened yet).
package com.facebook;

/**
 * No OPENING or CREATED_TOKEN_LOADED state, unlike the Facebook SDK.
 */
public enum SessionState {
    CREATED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED,
    CLOSED_LOGIN_FAILED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return this == CLOSED || this == CLOSED_LOGIN_FAILED;
    }
}
