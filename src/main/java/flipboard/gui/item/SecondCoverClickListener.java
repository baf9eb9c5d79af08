/*
 * Click listener for the current user's avatar, which ContributorRunnable places second in the
 * contributor row when the user is a contributor.
 */
package flipboard.gui.item;

import android.view.View;

final class SecondCoverClickListener implements View.OnClickListener {
    final SectionCoverItemView sectionCover;

    SecondCoverClickListener(SectionCoverItemView sectionCover) {
        this.sectionCover = sectionCover;
    }

    @Override
    public void onClick(View v) {

    }
}
