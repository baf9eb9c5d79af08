package flipboard.gui.item;

import flipboard.model.Section;

/**
 * Main-thread step that updates the cover section view with the loaded section.
 */
final class CoverSectionRunnable implements Runnable {
	    final CoverSectionCallback callback;
	    final Section section;

	    CoverSectionRunnable(CoverSectionCallback c, Section section2) {
	        callback = c;
	        section = section2;
	    }

	    @Override
	    public final void run() {
	        callback.tablet.updateSection(section);
	    }
	}
