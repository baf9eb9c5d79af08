// Stand-in for the YouTube Android Player API's initialization listener, under the obfuscated name
// the app uses (com.google.android.youtube.player.g).
package com.google.android.youtube.player;

public interface g {
    /** The player could not start. */
    void a(c result);

    /** The player is ready; wasRestored is true when it came back with its earlier state. */
    void a(f player, boolean wasRestored);
}
