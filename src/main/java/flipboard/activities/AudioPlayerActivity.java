/*
 * Drives the audio player screen from the shared AudioPlayer. onCreate binds the views and button
 * listeners, onResume registers an observer and syncs the play state, and onPause unregisters it
 * and stops the timer. Player events arrive through AudioPlayerObserver as main-thread work, and
 * isPlaying decides whether the once-a-second progress timer runs. Touches restart a timeout after
 * which updateControls hides the controls while playing.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLToggleImageButton;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioPlayer;
import flipboard.service.audio.AudioState2;
import flipboard.util.Observer;

import java.util.Timer;

/**
 * Player screen for a section's audio: play and pause, skip back and forward, the elapsed and
 * remaining time, and following the section. Opened from a section screen, whose section id it
 * gets as "sid".
 */
public class AudioPlayerActivity extends FlipboardActivity {
    /**
     * How long the controls stay up after the last touch.
     */
    private static final long CONTROLS_TIMEOUT = 5000;

    AudioPlayer player;
    /**
     * Same object as player; both are set together in onCreate.
     */
    AudioPlayer playerControls;
    Section section;
    /**
     * Last known playing state. It is read from the player on resume and set by updateState, and
     * it drives the play button and whether the controls may hide.
     */
    boolean isPlaying;
    View bufferingView;
    FLToggleImageButton playButton;
    CompoundButton followButton;
    TextView elapsedText;
    TextView remainingText;
    ProgressBar progressBar;
    final PlaybackUsage playbackUsage = new PlaybackUsage();
    private View controlsView;
    private TextView titleView;
    private Timer progressTimer;
    /**
     * Time in ms of the last keepControlsVisible; it stays 0 until the first touch, and while it
     * is 0 the controls never hide.
     */
    private long controlsShownTime;
    private Observer<AudioPlayer, AudioEvent, Object> playerObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        player = flipboardManager.getAudioPlayer();
        // With no player there is nothing to show, and later methods dereference player, so the
        // screen closes at once.
        if (player == null) {
            finish();
            return;
        }
        playerControls = player;
        // May be null; the follow button is then hidden below instead of getting a listener.
        section = flipboardManager.getUserSession().getSectionById(getIntent().getStringExtra("sid"));
        setContentView(LayoutRes.audio_player);
        controlsView = findViewById(IdRes.audio_controls);
        bufferingView = findViewById(IdRes.audio_buffering);
        playButton = (FLToggleImageButton) findViewById(IdRes.audio_play);
        followButton = (CompoundButton) findViewById(IdRes.audio_follow);
        elapsedText = (TextView) findViewById(IdRes.audio_elapsed);
        remainingText = (TextView) findViewById(IdRes.audio_remaining);
        progressBar = (ProgressBar) findViewById(IdRes.audio_progress);
        titleView = (TextView) findViewById(IdRes.audio_title);
        // The bar's range is 0 to 100.
        progressBar.setMax(100);
        playButton.setOnClickListener(new AudioPlayButtonListener(this));
        findViewById(IdRes.audio_forward).setOnClickListener(new ForwardClickListener(this));
        findViewById(IdRes.audio_rewind).setOnClickListener(new RewindClickListener(this));
        if (section != null) {
            followButton.setOnClickListener(new AudioFollowClickListener(this));
        } else {
            followButton.setVisibility(View.GONE);
        }
        playerObserver = new AudioPlayerObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // Added on each resume and removed on each pause, so events arrive only while the
            // screen is in front.
            player.addObserver(playerObserver);
            // Read directly from the player, because state changes during the pause were not
            // observed.
            isPlaying = player.isPlaying();
            updatePlayer();
            flipboardManager.runOnMainThread(new AudioPlayerCheckedUpdater(this));
            if (isPlaying) {
                startUpdates();
            }
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            player.removeObserver(playerObserver);
        }
        stopUpdates();
        super.onPause();
    }

    /**
     * Applies a new player state on the main thread.
     */
    static void updateState(AudioPlayerActivity activity, AudioState2 state) {
        // Only STARTED, PAUSED and STOPPED change isPlaying and the timer; any other state only
        // refreshes the view.
        switch (state) {
            case STARTED:
                activity.isPlaying = true;
                activity.startUpdates();
                break;
            case PAUSED:
            case STOPPED:
                activity.isPlaying = false;
                activity.stopUpdates();
                break;
            default:
                break;
        }
        activity.updatePlayer();
    }

    /**
     * Shows what is playing and the state of the play button.
     */
    final void updatePlayer() {
        FeedItem2 current = player.getCurrentItem();
        if (current != null && titleView != null) {
            titleView.setText(current.title);
        }
        updateControls();
    }

    /**
     * Puts the buttons in step with the player, and hides the controls once they were left
     * alone long enough.
     */
    final void updateControls() {
        boolean buffering = player.isBuffering();
        bufferingView.setVisibility(buffering ? View.VISIBLE : View.GONE);
        playButton.setChecked(isPlaying);
        // Hiding needs a first touch, more than CONTROLS_TIMEOUT since it, and playback running.
        // For example, after a touch at t=10000 a check at 15001 hides the controls and one at
        // 15000 does not. While paused, the controls stay up.
        if (controlsView != null && controlsShownTime > 0 && System.currentTimeMillis() - controlsShownTime > CONTROLS_TIMEOUT && isPlaying) {
            controlsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the controls and starts their timeout anew.
     */
    final void keepControlsVisible() {
        controlsShownTime = System.currentTimeMillis();
        if (controlsView != null) {
            controlsView.setVisibility(View.VISIBLE);
        }
        // The delay is 100 ms longer than CONTROLS_TIMEOUT, the bound that updateControls tests
        // with a strict greater-than. Each touch posts another delayed run, so several can be
        // pending, while controlsShownTime always holds the latest touch.
        flipboardManager.postDelayedToMain(CONTROLS_TIMEOUT + 100, new AudioPlayerRunnable(this));
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // Runs before normal dispatch, so every touch restarts the timeout, even one that a child
        // view consumes.
        keepControlsVisible();
        return super.dispatchTouchEvent(event);
    }

    private void startUpdates() {
        // The null check keeps a second STARTED, or a resume while playing, from starting a second
        // timer.
        if (progressTimer == null) {
            progressTimer = new Timer("audio-progress");
            // First run at once, then every 1000 ms, on the Timer's own thread rather than the
            // main thread.
            progressTimer.schedule(new AudioPlayerProgressTask(this), 0, 1000);
        }
    }

    /**
     * Ends the once-a-second progress updates.
     */
    final void stopUpdates() {
        if (progressTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and
            // startUpdates builds a new one.
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    final String getPageId() {
        return "audio_player";
    }

    /**
     * Usage events of the player's buttons; the argument names the button.
     */
    static final class PlaybackUsage {
        final void trackPlay(String source) {
            track("play", source);
        }

        final void trackPause(String source) {
            track("pause", source);
        }

        final void trackBuffering(String source) {
            track("buffering", source);
        }

        private static void track(String action, String source) {
            // Each call builds and submits one "audio" event carrying the action and the source.
            UsageEvent event = new UsageEvent("audio");
            event.set("action", action);
            event.set("source", source);
            event.submit();
        }
    }
}
