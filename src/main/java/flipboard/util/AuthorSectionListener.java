/*
 * On a click on any list row, opens a new Section built from the author in the given activity,
 * with no extra bundle.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.AuthorDialog;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.Author2;
import flipboard.service.Section;

/**
 * List-item handler that opens the author's own section.
 */
final class AuthorSectionListener
extends ActionCallback {
    final AuthorDialog authorDialog;
    final Section section;
    final Author2 author;
    final FlipboardActivity activity;

    AuthorSectionListener(AuthorDialog authorDialog, Section section, Author2 author, FlipboardActivity activity) {
        this.authorDialog = authorDialog;
        this.section = section;
        this.author = author;
        this.activity = activity;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // The row position is not read, so every row opens the same author section. The null
        // bundle means no extras are passed, unlike the link span.
        SocialHelper.openSection(new Section(this.author), this.activity, null);
    }
}
