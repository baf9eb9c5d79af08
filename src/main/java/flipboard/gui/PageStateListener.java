/*
 * Listener that receives a boolean state with an integer value and supplies a text label.
 */
package flipboard.gui;

public interface PageStateListener {

    void onStateChanged(boolean state, int value);

    String getLabel();
}
