package flipboard.service.audio;

/**
 * What an audio item shows: not playing, buffering or playing.
 */
public enum AudioState {
    /**
     * What an item's view shows, apart from the player's AudioState2.
     */
    NOT_PLAYING,
    BUFFERING,
    PLAYING,
}
