/*
 * Account listener that reacts to any account change by posting a drawer refresh to the main
 * thread. This keeps the drawer rebuild on the UI thread, whichever thread reports the change.
 */
package flipboard.activities;

import flipboard.service.AccountListener;

final class DrawerRefreshListener implements AccountListener {
    final ContentDrawerActivity activity;

    DrawerRefreshListener(ContentDrawerActivity contentDrawerActivity) {
        activity = contentDrawerActivity;
    }

    @Override
    public final void onAccountsChanged() {
        activity.flipboardManager.runOnMainThread(new DrawerRefreshTask(this));
    }
}
