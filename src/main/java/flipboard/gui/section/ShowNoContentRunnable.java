/*
 * Main-thread task that calls updateMessage(true) on its EmptySectionView's NoContentView.
 */
package flipboard.gui.section;

final class ShowNoContentRunnable implements Runnable {
    final EmptySectionView owner;

    ShowNoContentRunnable(EmptySectionView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.noContentView.updateMessage(true);
    }
}
