/*
 * Handles navigation and bridge commands for the generated article page. Links the base client
 * does not take are opened outside the web view. Command URLs for showing HTML or an image start
 * the detail screen, and both command paths end by calling the page bridge's setReady. Page finish
 * and errors are reported back to the owning view.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.util.AndroidUtil;
import flipboard.util.BaseWebViewClient;
import flipboard.util.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class RssWebViewClient extends BaseWebViewClient {
	private final RssDetailView owner;

	RssWebViewClient(RssDetailView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (!super.shouldOverrideUrlLoading(webView, url)) {
			// Reverses the /%23 escaping applied to the source link during template expansion.
			String targetUrl = url.replaceAll("/%23", "/#");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
			if (AndroidUtil.canResolveIntent(context, intent)) {
				owner.getContext().startActivity(intent);
			} else {
				AndroidUtil.openInAppBrowser(owner.getContext(), targetUrl);
			}
		}
		// Always returns true, so the web view itself never navigates.
		return true;
	}

	@Override
	public final void onReceivedError(WebView webView, int errorCode, String errorText, String failingUrl) {
		owner.hideLoadingIndicator();
		log.error("error received %s - %s - %s", new Object[]{errorCode, errorText, failingUrl});
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		owner.hideLoadingIndicator();
		// This timestamp marks a successful load for the timing logged on detach.
		owner.loadEndTime = System.currentTimeMillis();
	}

	@Override
	public final void onLoadResource(WebView webView, String url) {
		super.onLoadResource(webView, url);
	}

	@Override
	protected final boolean handleCommandUrl(String url, WebView webView) throws UnsupportedEncodingException {
		if (!super.handleCommandUrl(url, webView)) {
			if (url.startsWith("//showHTML")) {
				// Finds an encoded src=" and the encoded quote-plus-space that ends it; srcEnd
				// stays -1 when either is missing.
				int srcStart = url.indexOf("src%3D%22");
				int srcEnd = srcStart < 0 ? -1 : url.indexOf("%22%20", srcStart + "src%3D%22".length());
				if (url.contains("%3Cimg") && srcEnd >= 0) {
					// Example: for "...%3Cimg%20src%3D%22a.png%22%20..." this takes "a.png", which
					// is then decoded.
					String imageUrl = url.substring(srcStart + "src%3D%22".length(), srcEnd);
					owner.getContext().startActivity(new Intent(owner.getContext(), DetailActivity.class).putExtra("detail_image_url", UrlUtil.decode(imageUrl)));
					((FlipboardActivity) owner.getContext()).overridePendingTransition(R.anim.detail_enter, R.anim.detail_exit);
				} else {
					// Otherwise everything after the showHTML prefix is passed on undecoded.
					owner.getContext().startActivity(new Intent(owner.getContext(), DetailActivity.class).putExtra("flipmag_show_html", url.replace("//showHTML?url=", "")));
				}
			} else if (url.startsWith("//showImage")) {
				String decodedUrl = URLDecoder.decode(url.replace("//showImage?url=", ""), "UTF-8");
				owner.getContext().startActivity(new Intent(owner.getContext(), DetailActivity.class).putExtra("detail_image_url", decodedUrl));
				((FlipboardActivity) owner.getContext()).overridePendingTransition(R.anim.detail_enter, R.anim.detail_exit);
			}
			// Runs after every command, matched or not, to re-arm the page bridge.
			webView.loadUrl("javascript:FLBridge.setReady(true);");
		}
		return true;
	}

	@Override
	protected final boolean handleInternalUrl(String url, WebView webView) throws UnsupportedEncodingException {
		if (!super.handleInternalUrl(url, webView)) {
			webView.loadUrl("javascript:FLBridge.setReady(true);");
		}
		return true;
	}
}
