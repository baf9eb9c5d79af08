/*
 * Click listener that hides the given PulseHintView, so a tap where it is attached dismisses the
 * hint.
 */
package flipboard.gui;

import android.view.View;

final class PulseHintClickListener implements View.OnClickListener {
    final PulseHintView hintView;

    PulseHintClickListener(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void onClick(View v) {
        hintView.hide();
    }
}
