// Stand-in for the YouTube Android Player API's initialization result, under the obfuscated name
// the app uses (com.google.android.youtube.player.c): why a player could not start, whether the
// user can fix it (a()), and a dialog that says so (a(Activity)).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class c {
    private final String reason;
    private final boolean recoverable;

    public c(String reason, boolean recoverable) {
        this.reason = reason;
        this.recoverable = recoverable;
    }

    /** Whether the user can fix the cause. */
    public boolean a() {
        return recoverable;
    }

    /** A dialog telling the user what to do. */
    public Dialog a(Activity activity) {
        return new AlertDialog.Builder(activity).setMessage(reason).setPositiveButton(android.R.string.ok, null).create();
    }

    @Override
    public String toString() {
        return reason;
    }
}
