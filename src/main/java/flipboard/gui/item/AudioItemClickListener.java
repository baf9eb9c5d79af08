/*
 * Toggles audio playback from a timeline card and logs a usage event for each action. A buffering
 * item is stopped, a playing one is paused, and any other state starts the view's audio item with
 * its item listener. A section screen then refreshes its views. Nothing happens when the view has
 * no audio manager.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.SectionActivity;
import flipboard.service.audio.AudioPlayer;

final class AudioItemClickListener implements View.OnClickListener {
		final AudioItemView view;

		AudioItemClickListener(AudioItemView v) {
			view = v;
		}

        @Override
        public final void onClick(View v) {
            if (view.audioManager != null) {
	            if (view.state == AudioPlaybackState.BUFFERING) {
		            view.audioManager.stop("bufferingFromTimeline");
		            AudioPlayer.logUsage("timeline_buffering");
	            } else if (view.state == AudioPlaybackState.PLAYING) {
		            view.audioManager.pause("pauseFromTimeline");
		            AudioPlayer.logUsage("timeline_play");
	            } else {
		            view.audioManager.play(view.audioItem, view.itemListener, "playFromTimeline");
		            AudioPlayer.logUsage("timeline_pause");
	            }
	            if (view.getContext() instanceof SectionActivity) {
		            ((SectionActivity) view.getContext()).refreshViews();
	            }
            }
        }
    }
