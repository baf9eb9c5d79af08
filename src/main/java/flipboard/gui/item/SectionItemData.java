/*
 * Mutable row data for the cover section view: title, subtitle, image and highlight flag, bound to
 * the owning tablet view.
 */
package flipboard.gui.item;

import flipboard.model.Image;

final class SectionItemData {
	    String title;
	    String subtitle;
	    Image item;
	    boolean highlighted;
	    final CoverSectionItemTablet tablet;

	    public SectionItemData(CoverSectionItemTablet t, String title2, String subtitle2, Image img, boolean highligt) {
	        tablet = t;
	        title = title2;
	        subtitle = subtitle2;
	        item = img;
	        highlighted = highligt;
	    }
	}
