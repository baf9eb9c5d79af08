/*
 * On a menu click, casts the activity's content view to FlipmagDetailView and calls dumpHtml; the
 * content view must be of that type, or the cast throws.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.item.FlipmagDetailView;

final class FlipmagShowMenuListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    FlipmagShowMenuListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ((FlipmagDetailView) activity.contentView).dumpHtml();
        return true;
    }
}
