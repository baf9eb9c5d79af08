// Stand-in for the YouTube Android Player API's player fragment (a support-library Fragment), under
// the obfuscated name the app uses (com.google.android.youtube.player.j). No YouTube service is
// reached: a(key, listener) asks for a player, and once the fragment is started the listener gets a
// stand-in player that keeps the video id and the playing state and shows the id on a black view.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class j extends Fragment {
    private g listener;
    private Player player;
    private TextView view;
    private String restoredVideoId;

    /** A new player fragment. */
    public static j a() {
        return new j();
    }

    /** Asks for a player; the listener hears once the fragment has started. */
    public void a(String developerKey, g initListener) {
        this.listener = initListener;
        if (isResumed() || isVisible()) {
            deliver();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoredVideoId = savedInstanceState.getString("videoId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        deliver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null && player.videoId != null) {
            outState.putString("videoId", player.videoId);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.a();
        }
        super.onDestroy();
    }

    private void deliver() {
        if (listener != null && player == null) {
            player = new Player();
            boolean restored = restoredVideoId != null;
            if (restored) {
                player.a(restoredVideoId);
            }
            listener.a(player, restored);
        }
    }

    final class Player implements f {
        String videoId;
        boolean playing;
        boolean released;
        int controlFlags;
        h fullscreenListener;

        @Override
        public void a(int flags) {
            controlFlags |= flags;
        }

        @Override
        public void a(h listener) {
            fullscreenListener = listener;
        }

        @Override
        public void a(String id) {
            checkNotReleased();
            videoId = id;
            playing = true;
            if (view != null) {
                view.setText("YouTube " + id);
            }
        }

        @Override
        public boolean c() {
            return released;
        }

        @Override
        public void b() {
            checkNotReleased();
            playing = false;
        }

        @Override
        public void a() {
            released = true;
            playing = false;
        }

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This player has been released");
            }
        }
    }
}
