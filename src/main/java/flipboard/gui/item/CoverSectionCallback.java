package flipboard.gui.item;

import flipboard.model.Section;
import flipboard.service.CommentaryCallback;
import flipboard.service.FlipboardManager;

/**
 * Receives the result of a section request and passes it to the cover section view on the main
 * thread.
 */
final class CoverSectionCallback implements CommentaryCallback {
	    final CoverSectionItemTablet tablet;

	    CoverSectionCallback(CoverSectionItemTablet t) {
	        tablet = t;
	    }

	    @Override
	    public final void onSuccess(Object result) {
			// The result must be a flipboard.model.Section, or the cast throws.
			Section section = (Section) result;
		    FlipboardManager.instance.runOnMainThread(new CoverSectionRunnable(this, section));
	    }

	    @Override
	    public final void onError(String errorMessage) {
	    }
	}
