/*
 * Event kinds broadcast by FlipEvents: a flip began, or all running flips ended.
 */
package flipboard.gui.flipping;

public enum FlipEvent {
    flipStarted,
    flipsIdle,
}
