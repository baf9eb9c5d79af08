/*
 * Turns player events into one of three AudioState values and pushes that state, with the player's
 * current item, to every SectionView2 in the pager. Errors show a toast that depends on
 * connectivity. When audio becomes active or inactive, the activity's volume-key stream is
 * switched and a scrubber refresh is posted to the main thread.
 */
package flipboard.gui.section;

import android.content.Context;
import android.media.AudioManager;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.io.NetworkStatus.Connectivity;
import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioState;
import flipboard.service.audio.AudioState2;
import flipboard.util.Observer;

final class AudioStateListener implements Observer {
	
	final SectionFragment2 owner;
	
	AudioStateListener(SectionFragment2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onChange(Object instance, Object event, Object value) {
		AudioEvent audioEvent = (AudioEvent) event;
		Context context = owner.getActivity();
		// Default for any event not matched below, and for AUDIO_BECAME_INACTIVE, which never
		// changes it.
		AudioState audioState = AudioState.NOT_PLAYING;
		switch (audioEvent) {
			case PLAYERSTATE_CHANGED:
				// PREPARED maps to BUFFERING and STARTED to PLAYING; every other player state
				// counts as not playing.
				switch ((AudioState2) value) {
					case PREPARED:
						audioState = AudioState.BUFFERING;
						break;
					case STARTED:
						audioState = AudioState.PLAYING;
						break;
					default:
						audioState = AudioState.NOT_PLAYING;
						break;
				}
				break;
			case SONG_CHANGED:
				audioState = AudioState.BUFFERING;
				break;
			case PLAYER_ERROR:
				// The toast appears only while the activity is resumed, and it reads offline when
				// there is no connection.
				if (context instanceof FlipboardActivity && ((FlipboardActivity) context).isResumed()) {
					if (!Connectivity.instance.isConnected()) {
						FlipToast.showMessage((FlipboardActivity) context, context.getString(StringIds.audioErrorOffline));
					} else {
						FlipToast.showMessage((FlipboardActivity) context, context.getString(StringIds.audioErrorPlayback));
					}
				}
			// PLAYER_ERROR has no break, so it reaches this case and also reports NOT_PLAYING.
			case MEDIAPLAYERSERVICE_UNREACHABLE:
				audioState = AudioState.NOT_PLAYING;
				break;
			// The volume keys now control music; the state becomes BUFFERING only for a track
			// still buffering, otherwise NOT_PLAYING.
			case AUDIO_BECAME_ACTIVE:
				((FlipboardActivity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
				if (owner.audioPlayer.hasTrack() && owner.audioPlayer.isBuffering()) {
					audioState = AudioState.BUFFERING;
				}
				owner.appService.runOnMainThread(new AudioActiveTask(this)); 
				break;
			case AUDIO_BECAME_INACTIVE:
				((FlipboardActivity) context).setVolumeControlStream(
				    AudioManager.USE_DEFAULT_STREAM_TYPE);
				owner.appService.runOnMainThread(new AudioInactiveTask(this)); 
				break;
		}
		
		// Each container's content is cast to SectionView2, so every flippable view must be one.
		if (owner.pager != null) {
			for (FlippingContainer container : owner.pager.getFlippableViews()) {
				((SectionView2) container.getContent()).updateAudioState(
				    audioState, owner.audioPlayer.getCurrentItem());
			}
		}
	}
}
