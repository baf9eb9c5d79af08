/*
 * Task that looks up a tablet audio item's date line view and rebinds it from the audio item
 * through the shared feed-item binder.
 */
package flipboard.gui.item;

import flipboard.app.IdRes;
import flipboard.gui.FLTextView;

final class AudioTitleRunnable implements Runnable {
		final AudioItemTablet model;

		AudioTitleRunnable(AudioItemTablet model) {
			this.model = model;
		}

        @Override
        public final void run() {
	        FLTextView title = (FLTextView) model.findViewById(IdRes.date_line);
	        FeedItemViewBinder.bindSectionDateLine(title, model.audioItem);
        }
    }
