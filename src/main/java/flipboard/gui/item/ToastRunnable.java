/*
 * Shows the given message as a long toast in the owning view's context whenever it is run.
 */
package flipboard.gui.item;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	private final RssDetailView owner;
	private final String message;

	ToastRunnable(RssDetailView rssDetailView, String message) {
		this.owner = rssDetailView;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.getContext(), message, Toast.LENGTH_LONG).show();
	}
}
