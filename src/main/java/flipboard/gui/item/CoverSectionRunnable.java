package flipboard.gui.item;

import flipboard.model.CommentaryResult;

/**
 * Main-thread step that updates the cover section view with the loaded commentary.
 */
final class CoverSectionRunnable implements Runnable {
	    final CoverSectionCallback callback;
	    final CommentaryResult section;

	    CoverSectionRunnable(CoverSectionCallback c, CommentaryResult section2) {
	        callback = c;
	        section = section2;
	    }

	    @Override
	    public final void run() {
	        callback.tablet.updateSection(section);
	    }
	}
