/*
 * Forwards clicks on the lightbox Next/Done button to LightBoxFragment.onNextClicked, which
 * advances or dismisses.
 */
package flipboard.activities;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
    final LightBoxFragment fragment;

    NextClickListener(LightBoxFragment lightboxfragment) {
        fragment = lightboxfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onNextClicked();
    }

}
