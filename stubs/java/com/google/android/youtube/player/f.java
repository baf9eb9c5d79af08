// Stand-in for the YouTube Android Player API's player, under the obfuscated name the app uses
// (com.google.android.youtube.player.f).
package com.google.android.youtube.player;

public interface f {
    /** Adds fullscreen control flags. */
    void a(int flags);

    /** Sets the listener told when the player enters or leaves fullscreen. */
    void a(h listener);

    /** Loads the video with this id and plays it. */
    void a(String videoId);

    /** Whether the player has been released. */
    boolean c();

    /** Pauses; throws IllegalStateException once the player is released. */
    void b();

    /** Releases the player. */
    void a();
}
