/*
 * On a menu click, casts the activity's content view to FlipmagDetailView and calls
 * toggleFlipmagMode; the content view must be of that type, or the cast throws.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.item.FlipmagDetailView;

final class FlipmagToggleMenuListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    FlipmagToggleMenuListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ((FlipmagDetailView) activity.contentView).toggleFlipmagMode();
        return true;
    }
}
