/*
 * Main-thread handler for a failed target fetch. If the account is still selected, it hides the
 * progress, shows the share error and shows the targets with a null map.
 */
package flipboard.activities;

import android.view.View;

final class ShareTargetsFailedTask implements Runnable {
    final ShareTargetsCallback parent;

    ShareTargetsFailedTask(ShareTargetsCallback shareTargetsCallback) {
        parent = shareTargetsCallback;
    }

    @Override
    public final void run() {
        // Identity comparison: a response for an account the user has since switched away from is
        // dropped.
        if (parent.request == parent.fragment.selectedAccount) {
            ShareFragment.hideProgress(parent.fragment);
            ShareFragment.showShareError(parent.fragment);
            View view = parent.fragment.getView();
            if (view != null) {
                parent.fragment.showShareTargets(view, parent.fragment.selectedAccount, null);
            }
        }
    }
}
