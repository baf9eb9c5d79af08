/*
 * Connects a FlipmagDetailView's WebView to the app. When a page finishes loading, it asks the
 * page's FLBridgeAndroid script object to report its content size. It also takes over every
 * navigation so that links open outside the view. URLs passed to the audio and flipmag handlers
 * are matched by prefix and turned into actions: audio playback, the video and image viewers,
 * snapshot and stats updates, social bar styles and ad manager calls. All state lives on the
 * shared detailView, whose fields this client both reads and writes.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.FloatMath;
import android.webkit.WebView;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.VideoActivity;
import flipboard.app.AnimRes;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.io.UsageEvent;
import flipboard.json.JsonParser;
import flipboard.service.FlipboardManager;
import flipboard.stats.LoadTimer;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.BaseWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONObject;

final class FlipmagWebClient extends BaseWebViewClient {
	/**
	 * Every callback works through this view rather than through the WebView argument, so its
	 * fields (linkMap, audioListener, toolbarStates, tracker, adManager) are shared state.
	 */
	final FlipmagDetailView detailView;

	public FlipmagWebClient(FlipmagDetailView detailView, final Context context) {
		super(context);
		this.detailView = detailView;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		detailView.openSucceedTime = System.currentTimeMillis();
		// The typeof and setter guards make these scripts do nothing on pages that do not define
		// FLBridgeAndroid, so plain pages raise no script error.
		detailView.webView.loadUrl("javascript:if(typeof FLBridgeAndroid !== \"undefined\"){if(FLBridgeAndroid.setContentHeight){FLBridgeAndroid.setContentHeight(document.body.scrollHeight)}}");
		detailView.webView.loadUrl("javascript:if(typeof FLBridgeAndroid !== \"undefined\"){if(FLBridgeAndroid.setContentWidth){FLBridgeAndroid.setContentWidth(document.body.scrollWidth)}}");
		// parseHtml is also called after "pagination-did-finish" below, so a paginated page with
		// openFlipmagLinks set can parse twice.
		if (detailView.openFlipmagLinks) {
			detailView.parseHtml();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
	                                  String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Without this the loading indicator would stay up after a failed load.
		detailView.hideLoading();
	}

	@Override
	public final void openLink(String absUrl, WebView view) {
		// The mapped link is used only when all three conditions hold. linkMap is keyed by the
		// absolute URL, and its value opens in the in-app browser. Otherwise the original URL goes
		// to openUrl.
		if (FlipboardManager.instance.flipsterEnabled && detailView.openFlipmagLinks && detailView.linkMap
				.containsKey(absUrl)) {
			AndroidUtil.openInAppBrowser(detailView.getContext(), detailView.linkMap.get(absUrl));
		} else {
			AndroidUtil.openUrl(detailView.getContext(), absUrl);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// This matches the substring anywhere, so "...?a=2&flipCart=1" counts a session, and it
		// does so before any other handling.
		if (url != null && url.contains("flipCart=1")) {
			FlipboardManager.instance.incrementSessionCount();
		}
		// The method always returns true, so the WebView never navigates on its own. When
		// linksDisabled is set, an unhandled click is simply dropped.
		if (!super.shouldOverrideUrlLoading(view, url)) {
			if (!FlipboardManager.linksDisabled) {
				openLink(url, view);
			}
		}
		return true;
	}

	@Override
	protected final boolean handleAudioUrl(String url, WebView view) throws UnsupportedEncodingException {
		// Audio work happens only if the base class declined and the URL starts with "//audio".
		// The method returns true either way.
		if (!super.handleAudioUrl(url, view) && url.startsWith("//audio")) {
			// The "flipboard:" prefix gives the string a scheme, so "//audio?..." parses with an
			// authority and query, which lets getQueryParameter work.
			Uri uri = Uri.parse("flipboard:" + url);
			String audioUrl = uri.getQueryParameter("audioURL");
			String finalAudioUrl = null;
			// When the query lookup yields nothing but the text contains "audioURL=", the value is
			// cut out raw and left undecoded. For example, "//audio?x&audioURL=a%20b" gives
			// "a%20b".
			if (audioUrl == null && url.contains("audioURL=")) {
				int start = url.indexOf("audioURL=") + "audioURL=".length();
				if (start >= 0) {
					int end = url.indexOf("&", start);
					if (end >= 0) {
						finalAudioUrl = url.substring(start, end);
					} else {
						finalAudioUrl = url.substring(start);
					}
				}
			} else if (audioUrl != null) {
				try {
					finalAudioUrl = URLDecoder.decode(audioUrl, "UTF-8");
				} catch (IllegalArgumentException e1) {
					// malformed escape sequence, no usable audio URL
					finalAudioUrl = null;
				}
			}

			String action = uri.getQueryParameter("action");
			// The manual search for action is skipped for URLs that begin "//audio?title=".
			if (action == null && !url.startsWith("//audio?title=")) {
				int start = url.indexOf("action=");
				if (start >= 0) {
					start += "action=".length();
					int end = url.indexOf("&", start);
					if (end >= 0) {
						action = url.substring(start, end);
					} else {
						action = url.substring(start);
					}
				}
			}
			// Neither an audio URL nor an action means there is nothing to do. The cast assumes
			// the view's context is a FlipboardActivity.
			if (finalAudioUrl == null && action == null) {
				FlipToast.showMessage(
						(FlipboardActivity) detailView.getContext(),
						detailView.getResources().getString(StringIds.audio_unavailable)
				);
				return true;
			}

			if (detailView.audioPlayer == null) {
				Intent viewIntent = new Intent();
				viewIntent.setAction("android.intent.action.VIEW");
				viewIntent.setDataAndType(Uri.parse(finalAudioUrl), "audio/*");
				detailView.getContext().startActivity(viewIntent);
				detailView.webView.loadUrl("javascript:FLAudioPlaybackDidFinish()");
				UsageEvent.logEvent("audio play", "sourceURL", finalAudioUrl);
			} else {
				if (detailView.audioListener == null) {
					// The listener is created and registered once per view. Later audio URLs reuse
					// it, so it keeps the URL it was first built with.
					detailView.audioListener = new AudioStateListener(this, finalAudioUrl);
					detailView.audioPlayer.addObserver(detailView.audioListener);
				}
				if (action == null) {
					// The item's own audio tracks take priority over the page's URL, title and
					// artist.
					if (detailView.item != null && detailView.item.audioTracks != null &&
							detailView.item.audioTracks.size() > 0) {
						detailView.audioPlayer.play(detailView.item, detailView.manager.getUserSession()
								.getSectionById(detailView.item.sectionId), "playFromFlipmag");

					} else {
						detailView.audioPlayer.play(
								finalAudioUrl,
								uri.getQueryParameter("title"),
								uri.getQueryParameter("artist"),
								"playFromFlipmag");
					}
					UsageEvent.logEvent("audio play", "sourceURL", finalAudioUrl);
				} else if (action.equals("pause")) {
					detailView.audioPlayer.pause("pauseFromFlipmag");
				} else if (action.equals("")) {
					detailView.audioPlayer.play(finalAudioUrl, "playFromFlipmag");
				}
			}
		}
		return true;
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	protected final boolean handleFlipmagUrl(String url, WebView view) throws UnsupportedEncodingException {
		if (!super.handleFlipmagUrl(url, view)) {
			int contentHeightInPixels = detailView.webView.getContentHeight();
			// The height is multiplied by scale and rounded up: 1001 * 0.5 = 500.5 becomes 501.
			// This runs for every flipmag URL, before dispatch.
			int contentHeightInDipsPrimitive = (int) FloatMath
					.ceil(contentHeightInPixels * detailView.scale);
			detailView.setContentHeight(contentHeightInDipsPrimitive);
			// Branches match by exact string or by prefix, the first match wins, and URLs that
			// match nothing are ignored.
			if (url.equals("pagination-did-finish")) {
				detailView.hideLoading();
				if (detailView.snapshotMode) {
					/* Start in snapshot mode */
					detailView.playSnapshot();
					detailView.webView.loadUrl(
							"javascript:FLBridgeAndroid.setContentWidth(document.body.scrollWidth)");
				} else {
					detailView.showContent();
				}
				if (detailView.openFlipmagLinks) {
					detailView.parseHtml();
				}
			} else if (url.equals("pageready")) {
				System.out.println("Page ready");
				// A start time above zero marks a pending measurement. Resetting it to 0 means the
				// duration is logged only once per start.
				if (LoadTimer.flipmagLoadStart > 0) {
					UsageEvent.logDuration(
							"flipmag_load_no_aml",
							System.currentTimeMillis() - LoadTimer.flipmagLoadStart);
					LoadTimer.flipmagLoadStart = 0;
				}
			} else if (url.startsWith("//log?msg=")) {
				// log messages from the page are not shown
			} else if (url.startsWith("//play-video")) {
				String videoUrl = url.substring(12);
				String format;
				if (videoUrl.endsWith(".mp4") || videoUrl.contains("html5")) {
					format = "h264";
				} else {
					format = "video";
				}
				Uri vuri = Uri.parse("flvideo://" + format + videoUrl);

				Intent intent = new Intent(detailView.getContext(), VideoActivity.class);
				intent.putExtra("uri", vuri);
				detailView.getContext().startActivity(intent);
			} else if (url.startsWith("//showHTML")) {
				/* Open Viewer */
				Intent intent = new Intent(detailView.getContext(), DetailActivity.class);
				// Unlike showImage below, this value is passed on without URL-decoding.
				intent.putExtra("flipmag_show_html", url.replace("//showHTML?url=", ""));
				detailView.getContext().startActivity(intent);
			} else if (url.startsWith("//showImage")) {
				try {
					String imageUrl = URLDecoder
							.decode(url.replace("//showImage?url=", ""), "UTF-8");

					/* Open Viewer */
					Intent intent = new Intent(detailView.getContext(), DetailActivity.class);
					intent.putExtra("detail_image_url", imageUrl);
					detailView.getContext().startActivity(intent);

					((FlipboardActivity) detailView.getContext()).overridePendingTransition(
							AnimRes.detail_enter,
							AnimRes.detail_exit
					);

				} catch (IllegalArgumentException e1) {
					// malformed escape sequence, nothing to show
				}
			} else if (url.startsWith("//update-pagecount?pageCount=")) {
				try {
					// 29 is the length of "//update-pagecount?pageCount=". The number is
					// discarded; a bad value only skips the size re-request.
					Integer.parseInt(url.substring(29));
					detailView.webView
							.loadUrl("javascript:FLBridgeAndroid.setContentHeight(document.body.scrollHeight)");
					detailView.webView
							.loadUrl("javascript:FLBridgeAndroid.setContentWidth(document.body.scrollWidth)");
				} catch (NumberFormatException e) {
					log.error(e);
				}
			} else if (url.startsWith("//update-pageindex?pageIndex=")) {
				try {
					// the page index is only validated
					Integer.parseInt(url.substring(29));
				} catch (NumberFormatException e) {
					log.error(e);
				}

			} else if (url.startsWith("//update-snapshot?pageIndex=")) {
				try {
					// 28 is the length of "//update-snapshot?pageIndex=". The parsed index selects
					// which snapshot to update.
					int pageIndex = Integer.parseInt(url.substring(28));
					detailView.updateSnapshot(pageIndex);
				} catch (NumberFormatException e) {
					log.error(e);
				}
			} else if (url.startsWith("//update-stats?stats=")) {
				try {
					JsonParser parser = new JsonParser(
							URLDecoder.decode(
									url.substring("//update-stats?stats=".length()),
									"UTF-8"
							)
					);
					// The decoded JSON replaces "magStats". Any failure is logged and leaves the
					// stats as they were.
					detailView.tracker.stats.set("magStats", parser.parseObject());
				} catch (Exception e) {
					AppLog.MAIN.error(e);
				}
			} else if (url.startsWith("//set-socialbar-styles?barstyles=")) {
				try {
					JSONObject styles = new JSONObject(
							URLDecoder.decode(
									url.substring("//set-socialbar-styles?barstyles=".length()),
									"UTF-8"
							)
					);
					// Each key must be an integer string. A non-numeric key throws and ends the
					// loop, and entries already put are kept.
					Iterator<String> iter = styles.keys();
					while (iter.hasNext()) {
						String index = iter.next();
						detailView.toolbarStates.put(
								Integer.parseInt(index),
								styles.get(index).toString()
						);
					}
				} catch (Exception e) {
					AppLog.MAIN.error(e);
				}

			} else if (url.startsWith("//request-jsonp?url=")) {
				try {
					String callbackUrl = URLDecoder
							.decode(url.substring("//request-jsonp?url=".length()), "UTF-8");

					// With no ad manager the JSONP request is silently dropped.
					if (detailView.adManager != null) {
						detailView.adManager.downloadAdManager(callbackUrl);
					}
				} catch (IllegalArgumentException e1) {
					// malformed escape sequence, request is dropped
				}
			} else if (url.startsWith("//execute-admanager-script?method=")) {
				// Ad scripts run only once a manager exists and reports isReady.
				if (detailView.adManager == null || !detailView.adManager.isReady()) {
					/* No ad manager ready, do nothing */
				} else {
					Uri uri = Uri.parse("flipmag:" + url);
					String method = uri.getQueryParameter("method");
					String context = uri.getQueryParameter("context");
					String args = uri.getQueryParameter("args");
					String callback = uri.getQueryParameter("callback");

					// Without a callback the script runs with no reply. Otherwise JsonpCallback
					// carries the callback name and the WebView so the result can be sent back.
					if (callback == null) {
						detailView.adManager.runJavascript(method, context, args);
					} else {
						JsonpCallback observer = new JsonpCallback(this, context, method, callback, view);
						detailView.adManager.runJavascriptWithCallback(method, context, args, observer);
					}

				}
			} else if (url.startsWith("reload-section-ads")) {
				if (detailView.adManager != null) {
					detailView.adManager.reloadSectionAds();
				}
			}
		}
		// Every flipmag URL counts as handled, whichever branch ran.
		return true;
	}
}
