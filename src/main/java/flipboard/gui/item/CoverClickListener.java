/*
 * Click listener that ContributorRunnable attaches to the author avatar, which is the first image
 * in the contributor row.
 */
package flipboard.gui.item;

import android.view.View;

final class CoverClickListener implements View.OnClickListener {
    final SectionCoverItemView sectionCover;

    CoverClickListener(SectionCoverItemView sectionCover) {
        this.sectionCover = sectionCover;
    }

    @Override
    public void onClick(View v) {

    }
}
