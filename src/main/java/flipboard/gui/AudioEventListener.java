/*
 * Turns each audio event into one update state and pushes it, with the audio manager's current
 * item, to every item page of the section view. The state stays 3 only for PLAYERSTATE_CHANGED
 * with PREPARED. STARTED gives 1, and every other event or player state gives 2. Before the pages
 * are updated, the error, active and inactive events also show a toast, switch the activity's
 * volume stream or post an audio refresh.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioState2;
import flipboard.util.Observer;

import java.util.Iterator;

final class AudioEventListener implements Observer {
    final SectionView view;

    AudioEventListener(SectionView view) {
        this.view = view;
    }

    @Override
    public final void onChange(Object observed, Object arg1, Object arg2) {
        int updateState = 3;
        switch ((AudioEvent) arg1) {
            case PLAYERSTATE_CHANGED:
                switch ((AudioState2) arg2) {
                    case STARTED:
                        updateState = 1;
                        break;
                    case PREPARED:
                        break;
                    default:
                        updateState = 2;
                        break;
                }
                break;
            case PLAYER_ERROR:
                // The error toast needs a resumed FlipboardActivity as context. It names missing
                // connectivity when the network check fails and is generic otherwise.
                if (view.getContext() instanceof FlipboardActivity) {
                    FlipboardActivity activity = (FlipboardActivity) view.getContext();
                    if (activity.isResumed()) {
                        if (!NetworkStatus.Connectivity.isConnected()) {
                            FlipToast.showMessage(activity, view.getContext().getString(StringIds.audioErrorNoNetwork));
                        } else {
                            FlipToast.showMessage(activity, view.getContext().getString(StringIds.audioErrorGeneric));
                        }
                    }
                }
                updateState = 2;
                break;
            case MEDIAPLAYERSERVICE_UNREACHABLE:
                updateState = 2;
                break;
            case AUDIO_BECAME_INACTIVE:
                ((FlipboardActivity) view.getContext()).setVolumeControlStream(Integer.MIN_VALUE);
                this.view.dispatcher.post(new AudioInactiveRefreshTask(this));
                // falls through to the default state
            default:
                updateState = 2;
                break;
            // Case order does not affect matching, so this case is reached directly even though it
            // follows default. Stream 3 is the music stream.
            case AUDIO_BECAME_ACTIVE:
                ((FlipboardActivity) view.getContext()).setVolumeControlStream(3);
                this.view.dispatcher.post(new VolumeRefreshTask(this));
                updateState = 2;
                break;
        }
        for (Iterator iterator = this.view.views.iterator(); iterator.hasNext();) {
            Object page = iterator.next();
            // Only item pages hold audio items.
            if (page instanceof SectionItemsView) {
                ((SectionItemsView) page).updateAudio(updateState, view.audioManager.getCurrentItem());
            }
        }
    }
}
