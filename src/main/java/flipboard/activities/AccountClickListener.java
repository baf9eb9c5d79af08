/*
 * Click handler that forwards every click to LightBoxFragment.openAccount, which opens the content
 * drawer on the account and dismisses the lightbox.
 */
package flipboard.activities;

import android.view.View;

final class AccountClickListener implements View.OnClickListener {
    final LightBoxFragment fragment;

    AccountClickListener(LightBoxFragment lightboxfragment) {
        fragment = lightboxfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.openAccount();
    }

}
