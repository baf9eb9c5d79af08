/*
 * Caches the title, divider and two edge views of a recycled category row, so getView can restyle
 * them without repeated lookups.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.FLTextView;

public final class SectionHeaderViewHolder {
    public FLTextView titleView;
    public View dividerView;
    public View topEdgeView;
    public View bottomEdgeView;
}
