/*
 * Applies a player state to a tablet audio item on the main thread. Playing starts progress, not
 * playing stops it, and buffering shows the busy indicator.
 */
package flipboard.gui.item;

import flipboard.model.FeedItem2;
import flipboard.service.audio.AudioState;

final class AudioStateRunnable implements Runnable {
	    final AudioItemTablet viewHolder;
	    final AudioState state;
	    final FeedItem2 item;

	    AudioStateRunnable(AudioItemTablet model, FeedItem2 item2, AudioState state2) {
	        viewHolder = model;
	        state = state2;
	        item = item2;
	    }

	    @Override
	    public final void run() {
	        // A state for a different item, or for an item without an id, stops this view's
	        // progress instead.
	        if (item != null && item.id != null && item.id.equals(viewHolder.audioItem.id)) {
				switch (state) {
				case PLAYING:
					viewHolder.startProgressBar();
					break;
				case NOT_PLAYING:
					viewHolder.stopProgressBar();
					break;
				case BUFFERING:
					viewHolder.startBusyIndicator();
					break;
				}
	        } else {
	            viewHolder.stopProgressBar();
	        }
	    }
	}
