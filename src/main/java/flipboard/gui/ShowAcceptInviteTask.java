/*
 * Shows the invite-result dialog under the tag accept_invite, but only if the activity is still
 * resumed when the task runs.
 */
package flipboard.gui;

import flipboard.gui.dialog.ConfirmDialog;

final class ShowAcceptInviteTask implements Runnable {
    final ConfirmDialog dialog;
    final InviteResultCallback parent;

    ShowAcceptInviteTask(InviteResultCallback parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if(this.parent.activity.isResumed()) {
            this.dialog.show(this.parent.activity.getSupportFragmentManager(), "accept_invite");
        }

    }
}
