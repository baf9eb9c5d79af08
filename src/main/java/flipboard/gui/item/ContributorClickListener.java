/*
 * Click listener that ContributorRunnable attaches to each further contributor avatar, after the
 * author and the current user.
 */
package flipboard.gui.item;

import android.view.View;

final class ContributorClickListener implements View.OnClickListener {
    final SectionCoverItemView sectionCover;

    ContributorClickListener(SectionCoverItemView sectionCover) {
        this.sectionCover = sectionCover;
    }

    @Override
    public void onClick(View v) {

    }
}
