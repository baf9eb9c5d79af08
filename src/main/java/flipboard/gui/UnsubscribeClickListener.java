package flipboard.gui;

import android.view.View;

import flipboard.activities.ContentDrawerActivity;

/**
 * The unsubscribe button of a drawer page: asks the drawer to confirm unsubscribing from the
 * page's service.
 */
final class UnsubscribeClickListener implements View.OnClickListener {
    final ContentDrawerView drawerView;

    UnsubscribeClickListener(ContentDrawerView drawerView) {
        this.drawerView = drawerView;
    }

    /**
     * The drawer view must live in a ContentDrawerActivity; any other context makes the cast
     * throw.
     */
    @Override
    public final void onClick(View v) {
        ((ContentDrawerActivity) drawerView.getContext()).showUnsubscribeDialog(drawerView.feedId);
    }
}
