/*
 * Click handler for a contributor row. The Comment stored as the clicked view's tag supplies the
 * name shown in a remove-or-cancel confirmation dialog. The dialog is shown through the parent's
 * fragment manager, and ContributorRemoveDialog handles the answer.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.Comment;
import flipboard.util.StringUtil;

final class ContributorClickListener implements View.OnClickListener {
    final SectionFragment section;
    final SectionItemAdapter fragment;

    ContributorClickListener(SectionItemAdapter adapter, SectionFragment section) {
        fragment = adapter;
        this.section = section;
    }

    @Override
    public final void onClick(View v) {
        // The view's tag must be a Comment; a null tag fails when displayName is read.
        Comment contributor = (Comment) v.getTag();
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(StringUtil.format(FlipboardApplication.instance.getString(StringIds.remove_contributor_message),
                contributor.displayName));
        dialog.setPositiveButton(StringIds.remove_button);
        dialog.setNegativeButton(StringIds.cancel_button);
        dialog.setListener(new ContributorRemoveDialog(this, contributor));
        dialog.show(fragment.parent.getFragmentManager(), "remove_contributor_confirm");
    }
}
