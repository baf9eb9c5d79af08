/*
 * Holds the child views found once per inflated list_subsection row. It is stored as the row's
 * tag, so getView can rebind a recycled row without further findViewById calls.
 */
package flipboard.activities;

import android.view.ViewGroup;

import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;

final class SubsectionViewHolder {
    TextHost titleView;
    TextHost detailView;
    FLImageView thumbnail;
    TextHost badgeView;
    TextHost subtitleView;
    ViewGroup leftContainer;
    ViewGroup rightContainer;
    final SubsectionAdapter adapter;

    SubsectionViewHolder(final SubsectionAdapter a) {
        adapter = a;
    }
}
