/*
 * Playback states that the timeline audio click handling compares the view's state against.
 */
package flipboard.gui.item;

enum AudioPlaybackState {
   PLAYING,
   STOPPED,
   BUFFERING
}
