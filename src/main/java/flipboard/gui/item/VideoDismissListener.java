/*
 * When the video dialog is dismissed, calls the chrome client's onHideCustomView so the custom
 * view is released and the dialog dismissed.
 */
package flipboard.gui.item;

import flipboard.gui.dialog.ActionCallback;

final class VideoDismissListener extends ActionCallback {
	private final RssWebChromeClient owner;

	VideoDismissListener(RssWebChromeClient rssWebChromeClient) {
		this.owner = rssWebChromeClient;
	}

	@Override
	public final void onDismiss(android.support.v4.app.DialogFragment videoDialog) {
		owner.onHideCustomView();
	}
}
