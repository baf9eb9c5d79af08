/*
 * Stops the hint's animations and then removes it, but only while the view still has a parent; a
 * detached view is left alone.
 */
package flipboard.gui;

import android.view.ViewGroup;

final class PulseHintRemoveTask implements Runnable {
    final PulseHintView hintView;

    PulseHintRemoveTask(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void run() {
        if((ViewGroup)this.hintView.getParent() != null) {
            this.hintView.stopAnimations();
            this.hintView.removeHint();
        }

    }
}
