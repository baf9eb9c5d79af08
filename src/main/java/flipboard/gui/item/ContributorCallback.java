/*
 * Receives the commentary result requested by SectionCoverItemView.updateTitleColor and passes it,
 * with this callback's cover view, to a ContributorRunnable posted to the main thread.
 */
package flipboard.gui.item;

import flipboard.model.CommentaryResult;
import flipboard.service.CommentaryCallback;
import flipboard.service.FlipboardManager;

final class ContributorCallback implements CommentaryCallback {
    final SectionCoverItemView sectionCover;

    ContributorCallback(SectionCoverItemView sectionCover) {
        this.sectionCover = sectionCover;
    }

    @Override
    public void onSuccess(Object object) {
        // A null result is accepted here, and ContributorRunnable then lists only the author.
        final CommentaryResult section = (CommentaryResult) object;
        FlipboardManager.instance.runOnMainThread(new ContributorRunnable(this, section));
    }

    @Override
    public void onError(String error) {

    }
}
