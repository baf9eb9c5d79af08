/*
 * Click handler that asks the share fragment to cancel URL shortening; it holds only the fragment
 * reference.
 */
package flipboard.activities;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener {
    final ShareFragment fragment;

    CancelClickListener(ShareFragment shareFragment) {
        fragment = shareFragment;
    }

    @Override
    public final void onClick(View p1) {
        fragment.cancelShortening();
    }
}
