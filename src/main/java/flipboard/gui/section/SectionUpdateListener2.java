/*
 * Single-method listener; RefreshAdapterRunnable calls onContentChanged after removing a
 * contributor.
 */
package flipboard.gui.section;

public interface SectionUpdateListener2 {
    void onContentChanged();
}
