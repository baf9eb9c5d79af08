/*
 * Forwards a tap on a table-of-contents page to the hosting TOCActivity's onPageClicked with the
 * tapped view; in any other context the tap is ignored.
 */
package flipboard.gui.toc;

import android.view.View;

import flipboard.activities.TOCActivity;

final class TocPageClickListener implements View.OnClickListener {
    final TocPageView page;

    TocPageClickListener(TocPageView page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        if (page.getContext() instanceof TOCActivity) {
            ((TOCActivity) page.getContext()).onPageClicked(v);
        }
    }
}
