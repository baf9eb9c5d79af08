/*
 * Plays one track at a time through a single MediaPlayer and reports every change to its
 * observers. All play variants end in start, which releases the old player, announces
 * SONG_CHANGED, wires a new MediaPlayer to this object's callbacks and prepares it asynchronously;
 * onPrepared then starts it. The prepared flag gates every call that needs a prepared player. The
 * callbacks compare their player with the current one, so late events from a released player are
 * ignored. state drives isPlaying, isPaused and isBuffering, and active sends AUDIO_BECAME_ACTIVE
 * or INACTIVE only when it flips.
 */
package flipboard.service.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.AppLog;
import flipboard.util.Observable;

import java.io.IOException;

/**
 * Plays the audio of sections and pages with a MediaPlayer, one track at a time, and tells its
 * observers of each change: PLAYERSTATE_CHANGED with the player's AudioState2, SONG_CHANGED when a
 * new track is taken up, PLAYER_ERROR when playback fails, and AUDIO_BECAME_ACTIVE/INACTIVE when
 * the app starts and stops playing. The source arguments name where the user asked for it, for
 * usage logging. There is one player per process.
 */
public final class AudioPlayer extends Observable<AudioPlayer, AudioEvent, Object>
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final AppLog log = AppLog.getLogger("audio");
    /**
     * The player, once the manager made it.
     */
    public static volatile AudioPlayer instance;
    /**
     * Skipping moves the position by this much, in milliseconds.
     */
    static final int SKIP_TIME = 15000;

    final Context context;
    /**
     * Null while no track is loaded; start replaces it and releasePlayer clears it.
     */
    private MediaPlayer mediaPlayer;
    private Song currentSong;
    private AudioState2 state = AudioState2.STOPPED;
    /**
     * True only from onPrepared for the current player until that player is released; position,
     * duration, seek and pause wait for it.
     */
    private boolean prepared;
    /**
     * The value last announced to observers, compared by setActive to send only changes.
     */
    private boolean active;

    /**
     * The track being played.
     */
    public static final class Song {
        public final String mediaUrl;
        public final String title;
        public final String artist;
        public final FeedItem2 item;

        Song(String mediaUrl, String title, String artist, FeedItem2 item) {
            this.mediaUrl = mediaUrl;
            this.title = title;
            this.artist = artist;
            this.item = item;
        }
    }

    public AudioPlayer(Context context) {
        this.context = context;
        instance = this;
    }

    // ---- usage ----

    /**
     * Logs what the user did with the audio, e.g. "timeline_play".
     */
    public static void logUsage(String action) {
        UsageEvent event = new UsageEvent("audio");
        event.set("action", action);
        event.submit();
    }

    /**
     * Play or pause from a media button or a notification.
     */
    public static void sendCommand(String command) {
        // Read once into a local so a concurrent change to instance cannot split the null check
        // from the call.
        AudioPlayer player = instance;
        if (player == null) {
            return;
        }
        if ("play".equals(command)) {
            // A null URL only resumes a prepared current track; it never starts a new one, so with
            // nothing loaded this does nothing.
            player.play(null, "playFromMediaButton");
        } else if ("pause".equals(command)) {
            player.pause("pauseFromMediaButton");
        }
    }

    // ---- playing ----

    /**
     * Plays the audio of an item: its own audio or, for a group, that of its first child with
     * audio.
     */
    public final void play(FeedItem2 item, Section section, String source) {
        // item must not be null, and only its direct children are searched, stopping at the first
        // one with audio.
        FeedItem2 track = item;
        if (track.audioUrl == null && track.children != null) {
            for (FeedItem2 child : track.children) {
                if (child.audioUrl != null) {
                    track = child;
                    break;
                }
            }
        }
        if (track.audioUrl == null) {
            log.warn("no audio in item %s", item.id);
            return;
        }
        // The chosen child becomes Song.item, so getCurrentItem can return that child rather than
        // the item passed in.
        start(new Song(track.audioUrl, track.title, track.authorDisplayName, track), source);
    }

    /**
     * Plays an audio address.
     */
    public final void play(String url, String title, String artist, String source) {
        start(new Song(url, title, artist, null), source);
    }

    /**
     * Carries on with the given address where it was paused, or plays it afresh; a null address
     * carries on with the current track.
     */
    public final void play(String url, String source) {
        Song song = currentSong;
        // Resumes only a prepared player on the same URL. The same URL still buffering is started
        // again from scratch, and a null URL with nothing prepared does nothing.
        if (song != null && (url == null || url.equals(song.mediaUrl)) && mediaPlayer != null && prepared) {
            logUsage(source);
            mediaPlayer.start();
            setState(AudioState2.STARTED);
        } else if (url != null) {
            start(new Song(url, null, null, null), source);
        }
    }

    private void start(Song song, String source) {
        // Usage is logged before anything can fail, so failed attempts are counted too.
        logUsage(source);
        // The old player is released first, so at most one MediaPlayer exists at a time.
        releasePlayer();
        currentSong = song;
        // Observers hear of the new song before preparation starts; the argument is null for songs
        // made from a bare URL.
        notifyObservers(AudioEvent.SONG_CHANGED, song.item);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(song.mediaUrl);
            // Assigned before prepareAsync, so the identity checks in the callbacks match this
            // player.
            mediaPlayer = player;
            prepared = false;
            setActive(true);
            // PREPARED stands for buffering here; isBuffering reports it until onPrepared moves to
            // STARTED.
            setState(AudioState2.PREPARED);
            // Returns at once; onPrepared or onError follows on the player's callback thread.
            player.prepareAsync();
        } catch (IOException e) {
            // On failure the song stays current (hasTrack stays true) but there is no player, so
            // resuming it with play(null, ...) does nothing.
            log.warn("cannot play %s: %-E", song.mediaUrl, e);
            player.release();
            mediaPlayer = null;
            notifyObservers(AudioEvent.PLAYER_ERROR, e.getMessage());
            setState(AudioState2.STOPPED);
            setActive(false);
        } catch (RuntimeException e) {
            log.warn("no media player for %s: %-E", song.mediaUrl, e);
            player.release();
            mediaPlayer = null;
            notifyObservers(AudioEvent.MEDIAPLAYERSERVICE_UNREACHABLE, e.getMessage());
            setState(AudioState2.STOPPED);
            setActive(false);
        }
    }

    public final void pause(String source) {
        // Pausing while still buffering does nothing, so playback starts anyway once preparation
        // ends.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            logUsage(source);
            mediaPlayer.pause();
            setState(AudioState2.PAUSED);
        }
    }

    /**
     * The app went to the background: playing goes on only while the user listens, so it pauses.
     */
    public final void pauseForBackground() {
        // Tests our own state (STARTED), not the MediaPlayer, so a buffering track is left to
        // start.
        if (isPlaying()) {
            pause("pauseForBackground");
        }
    }

    public final void stop(String source) {
        // Usage is logged even when nothing is playing.
        logUsage(source);
        stop();
    }

    /**
     * Ends playing and lets the media player go.
     */
    public final void stop() {
        // Released before the state change, so observers of STOPPED already see no player and a
        // position of 0.
        releasePlayer();
        setState(AudioState2.STOPPED);
        setActive(false);
    }

    public final void skipForward() {
        seekBy(SKIP_TIME);
    }

    public final void skipBackward() {
        seekBy(-SKIP_TIME);
    }

    private void seekBy(int delta) {
        if (mediaPlayer != null && prepared) {
            // Clamped to the track: at 5000 ms a backward skip gives -10000, so 0; at 50000 ms of
            // 60000 a forward skip gives 65000, so 60000.
            int position = Math.max(0, Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + delta));
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Tells the observers the current state again, as an activity coming back needs it; playing
     * paused for the background is not resumed on its own.
     */
    public final void refresh() {
        notifyObservers(AudioEvent.PLAYERSTATE_CHANGED, state);
    }

    private void releasePlayer() {
        // The field is cleared before release, so any later callback from the old player fails the
        // identity check.
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (player != null) {
            player.release();
        }
    }

    private void setState(AudioState2 newState) {
        state = newState;
        // Observers are told on every call, even when the state is unchanged.
        notifyObservers(AudioEvent.PLAYERSTATE_CHANGED, newState);
    }

    private void setActive(boolean nowActive) {
        // A second stop after stopping sends no second INACTIVE.
        if (active != nowActive) {
            active = nowActive;
            notifyObservers(nowActive ? AudioEvent.AUDIO_BECAME_ACTIVE : AudioEvent.AUDIO_BECAME_INACTIVE, null);
        }
    }

    // ---- the media player's callbacks ----

    @Override
    public final void onPrepared(MediaPlayer player) {
        if (player == mediaPlayer) {
            prepared = true;
            // Playback always starts as soon as preparation ends; there is no way to prepare
            // paused.
            player.start();
            setState(AudioState2.STARTED);
        }
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        if (player == mediaPlayer) {
            // The end of a track releases the player and goes to STOPPED; no next track is taken
            // up here.
            stop();
        }
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        if (player == mediaPlayer) {
            log.warn("playback error %d/%d for %s", what, extra, currentSong != null ? currentSong.mediaUrl : null);
            // Observers get only the what code; extra appears in the log alone.
            notifyObservers(AudioEvent.PLAYER_ERROR, what);
            stop();
        }
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion as
        // well; errors of old players are swallowed the same way.
        return true;
    }

    // ---- state ----

    public final boolean isPlaying() {
        return state == AudioState2.STARTED;
    }

    public final boolean isPaused() {
        return state == AudioState2.PAUSED;
    }

    public final boolean isBuffering() {
        return state == AudioState2.PREPARED;
    }

    /**
     * True while a track is taken up, playing, buffering or paused.
     */
    public final boolean isActive() {
        return active;
    }

    public final boolean hasTrack() {
        return currentSong != null;
    }

    public final Song getCurrentSong() {
        return currentSong;
    }

    /**
     * The item of the track, if it came from one.
     */
    public final FeedItem2 getCurrentItem() {
        Song song = currentSong;
        return song != null ? song.item : null;
    }

    /**
     * The position in the track, in milliseconds.
     */
    public final int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        // 0 until prepared, because MediaPlayer position queries need a prepared player.
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * The length of the track, in milliseconds; 0 while it is not known.
     */
    public final int getDuration() {
        MediaPlayer player = mediaPlayer;
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public final String toString() {
        return "AudioPlayer[" + state + ", " + (currentSong != null ? currentSong.mediaUrl : null) + "]";
    }
}
