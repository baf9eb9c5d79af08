/*
 * Callback with one method, called with no arguments when a search finishes.
 */
package flipboard.gui;

public interface SearchFinishedCallback {
    void onFinished();
}
