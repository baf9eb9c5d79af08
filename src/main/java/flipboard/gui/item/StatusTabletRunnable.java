/*
 * Runnable that refreshes a StatusItemTablet's timestamp by calling its updateTimestamp.
 */
package flipboard.gui.item;

final class StatusTabletRunnable implements Runnable {
    final StatusItemTablet tablet;

    StatusTabletRunnable(StatusItemTablet tablet) {
        this.tablet = tablet;
    }

    @Override
    public void run() {
        tablet.updateTimestamp();
    }
}
