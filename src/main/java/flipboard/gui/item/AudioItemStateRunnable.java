/*
 * Main-thread update of an audio item view's indicators from a player state code.
 */
package flipboard.gui.item;

import flipboard.model.FeedItem2;

final class AudioItemStateRunnable implements Runnable {
	    final AudioItemView view;
	    final int state;
	    final FeedItem2 item;

	    AudioItemStateRunnable(AudioItemView v, FeedItem2 item2, int state2) {
	        view = v;
	        state = state2;
	        item = item2;
	    }

	    @Override
	    public final void run() {
	        // Codes 1, 2 and 3 start progress, stop it, and show the busy indicator. Other codes
	        // do nothing. A state for another item, or for one with no id, stops progress.
	        if (item != null && item.id != null && item.id.equals(view.audioItem.id)) {
				switch (state) {
				case 1:
					view.startProgressBar();
					break;
				case 2:
					view.stopProgressBar();
					break;
				case 3:
					view.startBusyIndicator();
					break;
				}
	        } else {
	            view.stopProgressBar();
	        }
	    }
	}
