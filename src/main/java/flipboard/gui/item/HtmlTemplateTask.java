/*
 * Expands the downloaded template bytes into the article page off the main thread, then hands the
 * page to the owning view's web view. The background step expands the template and fills the
 * shared javascript: buffer with two window settings. The post-execute step runs that script and
 * loads the page, and it does nothing when expansion failed.
 */
package flipboard.gui.item;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;

final class HtmlTemplateTask extends AsyncTask {
	private final byte[] htmlBytes;
	private final RssDetailView owner;
	private final StringBuilder output;

	HtmlTemplateTask(RssDetailView rssDetailView, byte[] htmlBytes, StringBuilder output) {
		this.owner = rssDetailView;
		this.htmlBytes = htmlBytes;
		this.output = output;
	}

	@Override
	protected final Object doInBackground(Object... unused) {
		return buildHtml();
	}

	@Override
	protected final void onPostExecute(Object data) {
		StringBuilder htmlBuffer = (StringBuilder)data;
		if (htmlBuffer != null) {
			String baseUrl;
			// A base URL equal to the source link is dropped, so in that case the page loads with
			// a null base URL.
			if (owner.item.baseUrl == null || owner.item.baseUrl.equals(owner.item.sourceLink)) {
				baseUrl = null;
			} else {
				baseUrl = owner.item.baseUrl;
			}
			owner.webView.loadUrl(this.output.toString());
			owner.webView.loadDataWithBaseURL(baseUrl, htmlBuffer.toString(), "text/html", "utf-8", null);
		}
	}

	/**
	 * Returns null if expansion throws, so onPostExecute loads nothing; the finally block removes
	 * the owner as listener of its pending fetch either way.
	 */
	private StringBuilder buildHtml() {
		StringBuilder html = null;
		try {
			html = this.owner.expandTemplate(new String(this.htmlBytes));
			this.output.append("window.flipboardShowImageEnabled = true;");
			this.output.append("window.flipboardFormFactor = ");
			if (this.owner.tablet) {
				// Below this API level even a tablet reports 'phone'.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					this.output.append("'phone'");
				} else {
					this.output.append("'tablet'");
				}
			} else {
				this.output.append("'phone'");
			}
			this.output.append(";");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (this.owner.pendingFeedRequest != null) {
				this.owner.pendingFeedRequest.removeListener(this.owner);
			}
		}
		return html;
	}
}
