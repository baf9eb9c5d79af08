/*
 * Confirm-button handler for removing a contributor. It sends a request for the section's magazine
 * and the contributor's user id. RemoveContributorCallback receives the result; on success, the
 * contributor is dropped from the section and adapter lists.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.ActionCallback;
import flipboard.model.Comment;
import flipboard.service.FlipboardManager;

final class ContributorRemoveDialog extends ActionCallback {
    final Comment contributor;
    final ContributorClickListener listener;

    ContributorRemoveDialog(ContributorClickListener listener, Comment contributor) {
        this.listener = listener;
        this.contributor = contributor;
    }

    @Override
    public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialog) {
        // The magazine is named by the section's remote id, as the other magazine requests do.
        String magazineId = listener.fragment.parent.section.getInfo().remoteId;
        FlipboardManager.instance.fetchRemoteResource(magazineId, contributor.userId,
                new RemoveContributorCallback(this));
    }
}
