// Stand-in for the YouTube Android Player API's fullscreen listener, under the obfuscated name the
// app uses (com.google.android.youtube.player.h).
package com.google.android.youtube.player;

public interface h {
    void a_(boolean isFullscreen);
}
