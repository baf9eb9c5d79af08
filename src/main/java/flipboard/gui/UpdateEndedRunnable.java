/*
 * Carries an update's result to the section view's onUpdateEnded, so the call can be queued as a
 * Runnable.
 */
package flipboard.gui;

final class UpdateEndedRunnable implements Runnable {
    final SectionView view;
    final Object result;

    UpdateEndedRunnable(SectionView view, Object result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public final void run() {
        view.onUpdateEnded(result);
    }
}
