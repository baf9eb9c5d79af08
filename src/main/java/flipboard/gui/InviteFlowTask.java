/*
 * Runs an invite through one of three paths, and only while the section view's activity is
 * resumed. When the user session is not initialized, it clears the first-launch smart-link flag,
 * starts FirstRunActivity asking it to show the invite dialog, and finishes the current activity.
 * When the session needs an account, it builds a confirm dialog whose positive button leads to
 * account creation. Otherwise the invite is accepted directly.
 */
package flipboard.gui;

import android.content.Intent;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;

final class InviteFlowTask implements Runnable {
    final SectionView sectionView;
    final Object item;

    InviteFlowTask(SectionView sectionView, Object item) {
        this.sectionView = sectionView;
        this.item = item;
    }

    @Override
    public final void run() {
        // The item must be an Invite and the view's context a FlipboardActivity, or the casts
        // throw ClassCastException.
        Invite invite = (Invite)this.item;
        FlipboardActivity activity = (FlipboardActivity)this.sectionView.getContext();
        // If the activity is not resumed the task does nothing and the invite is not handled.
        if(activity.isResumed()) {
            SectionStore store = this.sectionView.flipboardManager.getUserSession();
            if(!store.isInitialized()) {
                AndroidUtil.apply(FlipboardManager.instance.prefs.edit().putBoolean("show_firstlaunch_smartlink_message", false));
                Intent intent = new Intent(activity, FirstRunActivity.class);
                intent.putExtra("extra_show_invite_dialog", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                activity.finish();
            } else if(store.needsAccount()) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setTitle(StringIds.invite_create_account_title);
                dialog.setMessage(StringIds.invite_create_account_message);
                dialog.setPositiveButton(StringIds.ok_button);
                dialog.setNegativeButton(StringIds.cancel_button);
                dialog.setListener(new CreateAccountDialogCallback(this, activity, invite));
                // The dialog is shown from a main-thread task through the activity's support
                // fragment manager.
                this.sectionView.flipboardManager.runOnMainThread(new ShowInviteDialogTask(this, dialog, activity));
            } else {
                this.sectionView.acceptInvite(invite);
            }

        }
    }
}
