/*
 * Callback that receives a new width and height after a size change.
 */
package flipboard.activities;

public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h);
}
