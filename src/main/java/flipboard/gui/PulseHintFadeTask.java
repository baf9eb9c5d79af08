/*
 * Starts the hint pulse animation on the hint's background view; PulseHintShowTask posts it to run
 * once the background fade-in has finished.
 */
package flipboard.gui;

import android.view.animation.AnimationUtils;

import flipboard.app.AnimRes;

final class PulseHintFadeTask implements Runnable {
    final PulseHintShowTask parentTask;

    PulseHintFadeTask(PulseHintShowTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void run() {
        this.parentTask.hintView.backgroundView.startAnimation(AnimationUtils.loadAnimation(this.parentTask.hintView.context, AnimRes.hint_pulse));
    }
}
