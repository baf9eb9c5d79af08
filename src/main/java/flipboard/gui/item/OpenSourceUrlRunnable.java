/*
 * Starts an ACTION_VIEW intent for the owner item's source link, then finishes the host activity,
 * which must be a FlipboardActivity.
 */
package flipboard.gui.item;

import android.content.Intent;
import android.net.Uri;

import flipboard.activities.FlipboardActivity;

final class OpenSourceUrlRunnable implements Runnable {
	private final RssDetailView owner;

	OpenSourceUrlRunnable(RssDetailView rssDetailView) {
		this.owner = rssDetailView;
	}

	@Override
	public final void run() {
		owner.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.item.sourceLink)));
		((FlipboardActivity) owner.getContext()).finish();
	}
}
