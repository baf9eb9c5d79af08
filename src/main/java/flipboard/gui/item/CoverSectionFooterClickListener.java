/*
 * Footer click listener for the cover section view. It holds the view, but its click handler does
 * nothing.
 */
package flipboard.gui.item;

import android.view.View;

final class CoverSectionFooterClickListener implements View.OnClickListener {
	    final CoverSectionItemTablet tablet;

	    CoverSectionFooterClickListener(CoverSectionItemTablet t) {
	        tablet = t;
	    }

	    @Override
	    public final void onClick(View v) {
	    }
	}
