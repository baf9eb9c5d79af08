/*
 * Runnable that hides the given pulse hint view when run.
 */
package flipboard.gui;

final class PulseHintHideTask implements Runnable {
    final PulseHintView hintView;

    PulseHintHideTask(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void run() {
        this.hintView.hide();
    }
}
