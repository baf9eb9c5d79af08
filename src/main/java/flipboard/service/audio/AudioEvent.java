package flipboard.service.audio;

/**
 * What the audio player tells its observers.
 */
public enum AudioEvent {
    /** The player changed state; the argument is the new AudioState2. */
    PLAYERSTATE_CHANGED,
    /** Another track was taken up; the argument is its item, if it has one. */
    SONG_CHANGED,
    /** Playback failed; the argument is the reason. */
    PLAYER_ERROR,
    /** No media player could be had. */
    MEDIAPLAYERSERVICE_UNREACHABLE,
    /** The app started playing audio. */
    AUDIO_BECAME_ACTIVE,
    /** The app stopped playing audio. */
    AUDIO_BECAME_INACTIVE,
}
