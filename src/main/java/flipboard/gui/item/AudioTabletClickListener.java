/*
 * Toggles audio playback from a tablet timeline card and logs a usage event for each action. A
 * buffering item is stopped, a playing one is paused, and any other state starts the holder's
 * audio item. A tablet section screen then refreshes its views. Nothing happens when there is no
 * audio manager.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.SectionTabletActivity;
import flipboard.service.audio.AudioPlayer;
import flipboard.service.audio.AudioState;

final class AudioTabletClickListener implements View.OnClickListener {
		final AudioItemTablet viewHolder;

		AudioTabletClickListener(AudioItemTablet model) {
			viewHolder = model;
		}

        @Override
        public final void onClick(View v) {
            if (viewHolder.audioManager != null) {
	            if (viewHolder.state == AudioState.BUFFERING) {
		            viewHolder.audioManager.stop("bufferingFromTimeline");
		            AudioPlayer.logUsage("timeline_buffering");
	            } else if (viewHolder.state == AudioState.PLAYING) {
		            viewHolder.audioManager.pause("pauseFromTimeline");
		            AudioPlayer.logUsage("timeline_play");
	            } else {
		            // Playback starts with the holder's section as its context. The phone listener
		            // passes its item listener at this point instead.
		            viewHolder.audioManager.play(viewHolder.audioItem, viewHolder.section, "playFromTimeline");
		            AudioPlayer.logUsage("timeline_pause");
	            }
	            if (viewHolder.getContext() instanceof SectionTabletActivity) {
		            ((SectionTabletActivity) viewHolder.getContext()).refreshViews();
	            }
            }
        }
    }
