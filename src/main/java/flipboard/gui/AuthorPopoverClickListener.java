/*
 * Handles a click in an author popover opened from a commentary list. Unless the app is syncing, a
 * click on the expected view dismisses the popup and opens the commentary's section, tagged with
 * the source and the list owner's raw section id.
 */
package flipboard.gui;

import android.os.Bundle;
import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class AuthorPopoverClickListener implements View.OnClickListener {
    final CommentaryList commentaryList;
    final View view;
    final AuthorDialog popup;
    final Commentary commentary;

    AuthorPopoverClickListener(CommentaryList commentaryList, View view, AuthorDialog popup, Commentary commentary) {
        this.commentaryList = commentaryList;
        this.view = view;
        this.popup = popup;
        this.commentary = commentary;
    }

    @Override
    public final void onClick(View v) {
        // While syncing, clicks are ignored and the popup stays open.
        if (!FlipboardManager.instance.isSyncing()) {
            // Clicks on any other view passed in do nothing.
            if (v == view) {
                popup.dismiss();
                final String source = "authorPopover";
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                bundle.putString("originSectionIdentifier", commentaryList.owner.getRawSectionId());
                Section section = new Section(commentary.sectionId);
                SocialHelper.openSection(section, commentaryList.activity, bundle);
            }
        }
    }
}
