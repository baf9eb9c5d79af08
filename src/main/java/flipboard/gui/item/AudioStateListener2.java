/*
 * Passes audio player events to the web page in the owning client's detail view. State changes
 * call a JavaScript function named for the new state, with the audio URL as its argument. Player
 * errors show a toast only while the hosting activity is resumed, and the message depends on
 * network connectivity. After the switch the tablet detail snapshot is refreshed, whatever the
 * event was.
 */
package flipboard.gui.item;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.io.NetworkStatus;
import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioState2;
import flipboard.util.BaseWebViewClient;
import flipboard.util.Observer;
import flipboard.util.StringUtil;

final class AudioStateListener2 implements Observer {
    final FlipmagWebViewClient owner;
    final String audioUrl;

    AudioStateListener2(FlipmagWebViewClient webViewClient, String audioUrl) {
        owner = webViewClient;
        this.audioUrl = audioUrl;
    }

    @Override
    public void onChange(Object sender, Object event, Object userData) {
        // The event is cast to AudioEvent; for state changes the user data carries the
        // AudioState2.
        switch ((AudioEvent) event) {
        case PLAYERSTATE_CHANGED:
            AudioState2 state = (AudioState2) userData;
            BaseWebViewClient.log.debug("audio state: %s", state);
            // Any state not matched below sends no script to the page.
            switch (state) {
            case STARTED:
                // The URL is placed between double quotes as is, so the page receives exactly the
                // string this listener was built with.
                owner.detailView.webView.loadUrl(StringUtil.format("javascript:FLAudioPlaybackDidStart(\"%s\");", audioUrl));
                break;
            case PAUSED:
                owner.detailView.webView.loadUrl(StringUtil.format("javascript:FLAudioPlaybackDidPause(\"%s\");", audioUrl));
                break;
            case STOPPED:
                owner.detailView.webView.loadUrl(StringUtil.format("javascript:FLAudioPlaybackDidFinish(\"%s\");", audioUrl));
                break;
            case PREPARED:
                BaseWebViewClient.log.debug("audio bufferingDidStart");
                owner.detailView.webView.loadUrl(StringUtil.format("javascript:FLAudioBufferingDidStart(\"%s\");", audioUrl));
                break;
            }
            break;
        case PLAYER_ERROR:
            // Errors are shown only when the view's context is a FlipboardActivity that is
            // resumed, so an error that arrives while it is in the background shows nothing.
            if (owner.detailView.getContext() instanceof FlipboardActivity) {
                FlipboardActivity activity = ((FlipboardActivity)owner.detailView.getContext());
                if (activity.isResumed()) {
                    // With no connection the user sees the no-network message; otherwise they see
                    // the generic playback failure.
                    if(!NetworkStatus.instance.isConnected()) {
                        FlipToast.showMessage(activity, owner.detailView.getContext().getString(StringIds.noNetworkConnection));
                    } else {
                        FlipToast.showMessage(activity, owner.detailView.getContext().getString(StringIds.audioPlaybackFailed));
                    }
                }
            }
            break;
        default:
        }

        // This runs for every event type, including those that reach the empty default.
        FlipmagDetailViewTablet.refreshSnapshot();
    }
}
