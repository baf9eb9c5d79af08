/*
 * Callbacks for a section page being selected by index and for a refresh request.
 */
package flipboard.gui.section;

public interface SectionPageListener2 {
    void onPageSelected(int i);

    void onRefresh();
}
