/*
 * Receives load status for a template fetched as an ImageSource. Ready passes the bytes to the
 * owner's onData; Failed or NotFound posts a main-thread toast naming the URL. Both cases detach
 * and release the source; other statuses are ignored and keep the listener attached.
 */
package flipboard.gui.item;

import flipboard.io.ImageData;
import flipboard.io.ImageError;
import flipboard.io.ImageSource;
import flipboard.io.LoadListener;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

import java.io.IOException;

final class TemplateLoadListener extends LoadListener {
	private final RssDetailView owner;
	private final String url;

	/**
	 * The url is used only in the failure toast text.
	 */
	TemplateLoadListener(RssDetailView owner, String url) {
		super(100);
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void onChange(Object changedObject, Object status, Object result) {
		ImageSource imageSource = (ImageSource)changedObject;
		ImageError imageError = (ImageError)status;
		ImageData imageData = (ImageData)result;
		if (imageError == ImageError.Ready) {
			try {
				// An IOException from getBytes shows the same toast and logs the error, and the
				// source is still released below.
				this.owner.onData(imageSource.getUrl(), imageData.getBytes(), true);
			} catch (IOException e) {
				this.owner.feedService.postToMain(new ToastRunnable(this.owner, StringUtil.format("downloading the local templated failed, is the url correct? %s", this.url)));
				AppLog.MAIN.error(e);
			}
			imageSource.removeListener(this);
			imageSource.release();
		} else if ((imageError == ImageError.Failed) || (imageError == ImageError.NotFound)) {
			this.owner.feedService.postToMain(new ToastRunnable(this.owner, StringUtil.format("downloading the local templated failed, is the url correct? %s", this.url)));
			imageSource.removeListener(this);
			imageSource.release();
		}
	}
}
