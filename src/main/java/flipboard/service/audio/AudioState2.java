package flipboard.service.audio;

/**
 * The state of the media player, told with PLAYERSTATE_CHANGED.
 */
public enum AudioState2 {
    /** The track is being fetched and buffered. */
    PREPARED,
    /**
     * STARTED is playing, PAUSED keeps the prepared player for resuming, and STOPPED has released
     * it.
     */
    STARTED,
    PAUSED,
    STOPPED,
}
