/*
 * Callback interface told of a new integer position when it changes.
 */
package flipboard.gui;

public interface IntChangeListener {
    void onPositionChanged(int position);
}
