package flipboard.gui.item;

import flipboard.model.CommentaryResult;
import flipboard.service.CommentaryCallback;
import flipboard.service.FlipboardManager;

/**
 * Receives the commentary of the cover's section and passes it to the cover section view on the
 * main thread.
 */
final class CoverSectionCallback implements CommentaryCallback {
	    final CoverSectionItemTablet tablet;

	    CoverSectionCallback(CoverSectionItemTablet t) {
	        tablet = t;
	    }

	    @Override
	    public final void onSuccess(Object result) {
			// The commentary request answers with a CommentaryResult.
		    FlipboardManager.instance.runOnMainThread(new CoverSectionRunnable(this, (CommentaryResult) result));
	    }

	    @Override
	    public final void onError(String errorMessage) {
	    }
	}
