/*
 * Background task run after a table-of-contents build is cancelled; it switches the manager to the
 * guest session.
 */
package flipboard.activities;

final class CancelTocRunnable implements Runnable {
	final BuildTocObserver observer;

	CancelTocRunnable(BuildTocObserver buildtocobserver) {
        observer = buildtocobserver;
    }

	@Override
	public final void run() {
        observer.activity.flipboardManager.switchToGuestSession();
    }
}
