/*
 * Handles taps on the player's follow toggle. It restarts the controls' timeout, asks the user
 * session to follow or unfollow the section to match the toggle's checked state, and in every case
 * then posts AudioPlayerCheckedUpdater to the main thread.
 */
package flipboard.activities;

import android.view.View;

import flipboard.service.FlipboardManager;

final class AudioFollowClickListener implements View.OnClickListener {
    final AudioPlayerActivity activity;

    AudioFollowClickListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.keepControlsVisible();
        // Following needs the section's service account; without one the state is
        // put back.
        if (FlipboardManager.instance.getUserSession().getAccount(activity.section.getServiceName()) != null) {
            FlipboardManager.instance.getUserSession().followSection(activity.section, activity.followButton.isChecked());
        }
        activity.flipboardManager.runOnMainThread(new AudioPlayerCheckedUpdater(activity));
    }
}
