/*
 * Main-thread task that calls updateMessage(false) on its EmptySectionView's NoContentView.
 */
package flipboard.gui.section;

final class HideNoContentRunnable implements Runnable {
    final EmptySectionView owner;

    HideNoContentRunnable(EmptySectionView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.noContentView.updateMessage(false);
    }
}
