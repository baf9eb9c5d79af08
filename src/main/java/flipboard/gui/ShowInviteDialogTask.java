/*
 * Shows the create-account confirm dialog for an invite through the activity's support fragment
 * manager under the tag create_for_invite. Unlike the accept-invite task, it does not check
 * whether the activity is resumed.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ConfirmDialog;

final class ShowInviteDialogTask implements Runnable {
    final InviteFlowTask parent;
    final ConfirmDialog dialog;
    final FlipboardActivity activity;

    ShowInviteDialogTask(InviteFlowTask parent, ConfirmDialog dialog, FlipboardActivity activity) {
        this.parent = parent;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.dialog.show(this.activity.getSupportFragmentManager(), "create_for_invite");
    }
}
