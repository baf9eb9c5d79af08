/*
 * When run, checks the follow state and sets the activity's follow button to checked only if two
 * things hold: the user session has an account for the section's service, and the section is
 * followed. If the button is null it is left alone.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

final class AudioPlayerCheckedUpdater implements Runnable {
    final AudioPlayerActivity activity;

    AudioPlayerCheckedUpdater(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public final void run() {
        boolean checked = FlipboardManager.instance.getUserSession().getAccount(this.activity.section.getServiceName()) != null && this.activity.section.isFollowing();
        if (this.activity.followButton != null) {
            this.activity.followButton.setChecked(checked);
        }
    }
}
