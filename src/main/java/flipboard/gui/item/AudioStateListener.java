/*
 * Mirrors audio player events into the detail view's web page. Each player state change calls a
 * matching JavaScript function with the audio URL, and a player error shows a toast instead. The
 * observer is bound to one client and one audio URL, so every JavaScript call names that URL.
 * After every event, whatever its kind, the detail view's snapshot is refreshed.
 */
package flipboard.gui.item;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.io.NetworkStatus;
import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioState2;
import flipboard.util.Observer;
import flipboard.util.StringUtil;

final class AudioStateListener implements Observer {
    final FlipmagWebClient client;
    final String audioUrl;

    AudioStateListener(FlipmagWebClient client, String audioUrl) {
        this.client = client;
        this.audioUrl = audioUrl;
    }

    @Override
    public final void onChange(Object service, Object event, Object data) {
        // The cast assumes the notifier always passes an AudioEvent. Events other than the two
        // cases below fall through to the snapshot refresh alone.
        AudioEvent audioEvent = (AudioEvent) event;
        boolean showError = false;
        switch (audioEvent) {
            case PLAYERSTATE_CHANGED:
                // data carries the new state for PLAYERSTATE_CHANGED. States other than the four
                // listed send no JavaScript.
                AudioState2 state = (AudioState2) data;
                switch (state) {
                    case PREPARED:
                        client.detailView.webView.loadUrl(StringUtil.format(
                                "javascript:FLAudioBufferingDidStart(\"%s\");", audioUrl));
                        break;
                    case STARTED:
                        client.detailView.webView.loadUrl(StringUtil.format(
                                "javascript:FLAudioPlaybackDidStart(\"%s\");", audioUrl));
                        break;
                    case PAUSED:
                        client.detailView.webView.loadUrl(StringUtil.format(
                                "javascript:FLAudioPlaybackDidPause(\"%s\");", audioUrl));
                        break;
                    case STOPPED:
                        client.detailView.webView.loadUrl(StringUtil.format(
                                "javascript:FLAudioPlaybackDidFinish(\"%s\");", audioUrl));
                        break;
                }
                break;
            case PLAYER_ERROR:
                showError = true;
                break;
        }

        if (showError) {
            // The toast needs a FlipboardActivity that is resumed; otherwise the error is dropped
            // without a message.
            if (client.detailView.getContext() instanceof FlipboardActivity) {
                FlipboardActivity activity = (FlipboardActivity) client.detailView.getContext();
                if (activity.isResumed()) {
                    // With no network connection the no-network text is shown, else the generic
                    // playback error.
                    if (!NetworkStatus.instance.isConnected()) {
                        FlipToast.showMessage(
                                activity,
                                client.detailView.getContext().getString(StringIds.audio_no_network)
                        );
                    } else {
                        FlipToast.showMessage(
                                activity,
                                client.detailView.getContext().getString(StringIds.audio_playback_error)
                        );
                    }

                }
            }
        }
        client.detailView.updateSnapshot(0);
    }
}
