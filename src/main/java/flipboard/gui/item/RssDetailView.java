/*
 * Shows one feed item as a generated page in a web view. The constructor picks a template URL,
 * either a saved override or the service default, and then either downloads it or registers this
 * view as listener on a fetch. Template bytes arrive in onData, which starts HtmlTemplateTask to
 * expand the placeholders and load the result. With no template URL the item's source link is
 * opened outside the view, and offline only a message is shown. The web view client reports page
 * end and errors back, and onDetachedFromWindow uses that to log load time.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.gui.FlipToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.VideoFragment;
import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.lexer.Lexer;
import flipboard.lexer.LexerRules;
import flipboard.model.FeedItem2;
import flipboard.service.FileListener;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.TextUtil;
import flipboard.util.UrlUtil;

import java.io.IOException;
import java.util.Locale;

public final class RssDetailView extends BaseItemView implements FileListener {
	public static AppLog log = AppLog.getLogger("rssdetail");

	FlipboardManager feedService = FlipboardManager.instance;
	boolean tablet = FlipboardApplication.instance.isTvMode();

	FLWebView webView;
	VideoFragment videoFragment;
	boolean pageLoaded;
	/**
	 * Timestamps in milliseconds; loadEndTime stays 0 until the page finishes, so openStartTime <
	 * loadEndTime means the load succeeded.
	 */
	private long openStartTime = 0;
	long loadEndTime = 0;
	/**
	 * Set once the first <head> is rewritten, so any later <head> token is copied unchanged.
	 */
	boolean headInjected;

	private boolean loadingIndicatorShown;
	View loadingIndicator;

	/**
	 * Non-null only when the template comes from the section fetcher; the callbacks, the template
	 * task and detach each remove this view as its listener.
	 */
	RemoteWatchedFile pendingFeedRequest;

	public RssDetailView(Context context, FeedItem2 item) {
		super(context, item);
		openStartTime = System.currentTimeMillis();

		inflateLayout();
			View shadow = findViewById(R.id.shadow_set);
			if (!tablet) {
				shadow.setVisibility(View.GONE);
			}

			// Marked shown up front; the offline branch clears it at once, and the online branch
			// reads it before displaying the indicator.
			loadingIndicatorShown = true;
			if (!NetworkStatus.instance.isConnected()) {
				FlipToast.showMessage((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.offline_rss_content_message));
				hideLoadingIndicator();
			} else {
				// A saved override_rss_html value wins over the service config's template URL;
				// null means no template is available.
				String url = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getString("override_rss_html", feedService.getServiceConfig().rssTemplateUrl);
				if (url == null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceLink));
					if (AndroidUtil.canResolveIntent(context, intent)) {
						getContext().startActivity(intent);
					} else {
						AndroidUtil.openInAppBrowser(getContext(), item.sourceLink);
					}
				} else {
					webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					webView.getSettings().setPluginState(WebSettings.PluginState.ON);
					loadingIndicator = findViewById(R.id.loading_indicator_center);

					if (loadingIndicatorShown) {
						feedService.assertUiThread("RSSDetailView:showLoadingIndicator");
						// The fade-in plays only while this page is visible in the pager;
						// otherwise the indicator just becomes visible.
						if (isVisibleInPager()) {
							loadingIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
						}
						loadingIndicator.setVisibility(View.VISIBLE);
					}
					webView.setWebViewClient(new RssWebViewClient(this, getContext()));
					webView.setWebChromeClient(new RssWebChromeClient(this));
					// Identity check: only a template URL that differs from the configured default is downloaded directly
					if (url != feedService.getServiceConfig().rssTemplateUrl) {
						feedService.getDownloadManager().download(url, true, true).addListener(new TemplateLoadListener(this, url));
					} else {
						pendingFeedRequest = feedService.getSectionFetcher(url, this);
					}
				}
			}
	}

	@Override
	public final void onData(String path, byte[] content, boolean isFullContent) {
		// The javascript: prefix lets the buffer go straight to loadUrl once the task has appended
		// its statements.
		StringBuilder str = new StringBuilder("javascript:");
		AndroidUtil.execute(new HtmlTemplateTask(this, content, str));
	}

	@Override
	public final void onError(String path) {
		// A failed template fetch falls back to opening the source URL on the main thread, then
		// stops listening.
		feedService.runOnMainThread(new OpenSourceUrlRunnable(this));
		if (pendingFeedRequest != null) {
			pendingFeedRequest.removeListener(this);
		}
	}

	@Override
	public final void onChange(String path) {
		feedService.runOnMainThread(new OpenSourceUrlAndFinishRunnable(this));
		if (pendingFeedRequest != null) {
			pendingFeedRequest.removeListener(this);
		}
	}

	@Override
	protected final void onDetachedFromWindow() {
		if (pendingFeedRequest != null) {
			pendingFeedRequest.removeListener(this);
		}
		webView.stopLoading();
		// Example: opened at 1000 ms and finished at 1800 ms logs 800 as success; if the page
		// never finished, the time until detach is logged as failure.
		if (openStartTime < loadEndTime) {
			UsageEvent.logDuration("rssview_open_total_succeed", loadEndTime - openStartTime);
		} else {
			UsageEvent.logDuration("rssview_open_total_fail", System.currentTimeMillis() - openStartTime);
		}

	}

	@Override
	protected final int getLayoutId() {
		return tablet ? R.layout.view_rss_detail_fragment : R.layout.view_rss_detail;
	}

	@Override
	protected final void initViews() {
		super.initViews();
		if (!tablet) {
			FLActionBar navigationBar = (FLActionBar)this.findViewById(R.id.nav);
			navigationBar.setBackEnabled(true);
			navigationBar.setRightButtonEnabled(true, false);
		}
		webView = (FLWebView) this.findViewById(R.id.rss_webview);
	}

	final void hideLoadingIndicator() {
		loadingIndicatorShown = false;
		// Only a visible indicator needs the main-thread hide; the flag is cleared regardless.
		if (loadingIndicator != null && loadingIndicator.getVisibility() == View.VISIBLE) {
			feedService.runOnMainThread(new HideLoadingRunnable(this));
		}
	}

	// Html template stuff
	static final LexerRules templateTokens = new LexerRules();
	static {
		// Each placeholder maps to the id handled in expandTemplate; the last rule matches a
		// single { or < or a run free of both.
		templateTokens.add("{language}", 1);
		templateTokens.add("{custom}", 2);
		templateTokens.add("{title}", 3);
		templateTokens.add("{feedTitle}", 4);
		templateTokens.add("{date}", 5);
		templateTokens.add("{sourceURL}", 6);
		templateTokens.add("{author}", 7);
		templateTokens.add("{text}", 8);
		templateTokens.add("<head>", 9);
		// Token id 0 covers the plain text between placeholders
		templateTokens.add("({|<)|[^{<]+", 0);
		templateTokens.compile();
	}

	StringBuilder expandTemplate(String template) throws IOException {
		Lexer tokenizer = new Lexer(template);
		tokenizer.setRules(templateTokens);
		// Capacity starts at 1.5 times the template length, e.g. 2000 chars reserves 3000, to
		// leave room for substituted text.
		StringBuilder output = new StringBuilder((int)(template.length() * 1.5f));
		// next returns -1 at the end of the input.
		while (tokenizer.next() != -1) {
			switch (tokenizer.getTokenId()) {
			case 0:
				output.append(tokenizer.getTokenText());
				break;

			case 1:
				output.append(Locale.getDefault().getLanguage());
				break;

			case 2: {
				// With customClass "dark" this yields "dark fullscreen"; with none, just
				// "fullscreen".
				StringBuilder classNames = new StringBuilder();
				if (item.customClass != null) {
					classNames.append(item.customClass);
				}
				if (classNames.length() > 0) classNames.append(" ");
				classNames.append("fullscreen");
				output.append(classNames.toString());
				break;
			}

			case 3:
				// Text fields are URL-encoded, and null becomes an empty string.
				output.append(item.title != null ? UrlUtil.encode(item.title) : "");
				break;

			case 4:
				output.append(item.feedTitle != null ? UrlUtil.encode(item.feedTitle) : "");
				break;

			case 5:
				// dateSeconds is scaled to milliseconds, e.g. 1000 s becomes 1000000 ms.
				output.append(UrlUtil.encode(String.valueOf(TextUtil.formatDateTime(getContext(), item.dateSeconds * 1000L))));
				break;

			case 6:
				// The source link is not encoded; only "/#" becomes "/%23", which RssWebViewClient
				// reverses before opening a clicked link.
				output.append(item.sourceLink != null ? item.sourceLink.replaceAll("/#", "/%23") : "");
				break;

			case 7:
				output.append(item.authorName != null ? UrlUtil.encode(item.authorName) : "");
				break;

			case 8:
				// Item text is inserted as is, so its markup becomes part of the page.
				output.append(item.text);
				break;

			case 9:
				if (!headInjected) {
					// Replaces only the first <head> with one carrying font-face rules for font
					// files bundled in the app's assets.
					output.append("<head><style type=\"text/css\">"
							+ "@font-face{font-family: HelveticaNeueLTW1G-MdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-MdCn.otf)}"
							+ "@font-face{font-family: HelveticaNeueLTW1G-LtCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-LtCn.otf)}"
							+ "@font-face{font-family: HelveticaNeueLTW1G-Cn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-Cn.otf)}"
							+ "@font-face{font-family: HelveticaNeueLTW1G-BdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-BdCn.otf)}"
							+ "</style>");
					headInjected = true;
				} else {
					output.append(tokenizer.getTokenText());
				}
				break;
			}
		}

		return output;
	}
}
