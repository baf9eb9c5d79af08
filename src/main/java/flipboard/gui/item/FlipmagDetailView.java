/*
 * Shows a magazine-style article in a web view, paged either as flippable snapshots or as the live
 * page, and passes data both ways with the page's script. The constructor works out the final page
 * URL from the item or an explicit URL, the preferences and the form factor, then sets up the web
 * view and starts a load thread. loadPage converts the view size to CSS pixels, builds a script of
 * window globals and hands it with the URL to the main thread. The FLBridge class receives content
 * sizes and link scans back from the page. The lock, contentReady and attached fields are shared
 * between the UI thread and other threads.
 */
package flipboard.gui.item;

import flipboard.util.UrlUtil;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import flipboard.activities.DetailActivity;
import flipboard.activities.DetailTabletActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLWebView;
import flipboard.gui.FlipToast;
import flipboard.gui.SocialBarTablet;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.flipping.BaseDetailView;
import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.service.Account;
import flipboard.service.AdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioPlayer;
import flipboard.util.AppLog;
import flipboard.util.JavaScriptUtil;
import flipboard.util.Observer;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseDetailView, which pages the web view using the pageHeight and pageWidth that
 * loadPage writes to it in view pixels.
 */
public final class FlipmagDetailView extends BaseDetailView {
    public static final AppLog logger = AppLog.getLogger("flipmag");
    FLWebView webView;
    float pageHeight;
    float pageWidth;
    String url;
    boolean pageLoaded;
    View loadingView;
    final AdManager adManager;
    private SocialBarTablet socialBar;
    private final boolean zoomEnabled = false;
    /**
     * Whoever waits on this monitor is woken by onLayout, after it sets contentReady, and by
     * onDetachedFromWindow, after it clears attached.
     */
    final Object lock = new Object();
    boolean contentReady = false;
    boolean attached = true;
    /**
     * Links found in the page markup, with no duplicates, each waiting for a magazine lookup; the
     * list is created on first use.
     */
    List<String> pendingLinks;
    /**
     * Created only once at least one pending link is about to be looked up, so it stays null for
     * pages whose markup has no matching links.
     */
    Map<String, String> linkMap;

    private SharedPreferences prefs;

    /**
     * Set only from the flipmag_to_flipmag_links preference at construction.
     */
    boolean openFlipmagLinks = false;

    /**
     * Device pixels per CSS pixel of the page, truncated to two decimals.
     */
    float pixelDeviceRatio;
    /**
     * Taken from the application's TV mode flag; it picks the reference-page scaling in loadPage,
     * skips the phone form factor parameter and looks up the social bar.
     */
    final boolean isTablet = FlipboardApplication.instance.isTvMode();
    /**
     * One page of the article in view pixels.
     */
    float contentHeightPx;
    float contentWidthPx;
    boolean loadingShown;
    /**
     * The article is shown as page snapshots to flip through; otherwise the live page is shown.
     */
    boolean snapshotMode = true;
    /**
     * While set, the web view swallows all touches.
     */
    boolean blockTouches;

    final AudioPlayer audioPlayer;
    boolean isDrawing;
    Observer<AudioPlayer, AudioEvent, Object> audioListener;

    UsageEvent tracker;

    /**
     * Set in the constructor; onDetachedFromWindow logs a success duration only if openSucceedTime
     * was later set past this value, otherwise a failure duration up to the moment of detaching.
     */
    private long openStartTime = 0L;
    long openSucceedTime = 0L;

    /**
     * Always returns true, so callers can use it as the result of a handler.
     */
    static boolean markPageLoaded(FlipmagDetailView view) {
        view.pageLoaded = true;
        return true;
    }

    /**
     * The contains check is a linear scan, so adding the same link twice keeps a single entry.
     */
    static void addPendingLink(FlipmagDetailView view, String link) {
        if (view.pendingLinks == null) {
            view.pendingLinks = new ArrayList<String>();
        }
        if (!view.pendingLinks.contains(link)) {
            view.pendingLinks.add(link);
        }
    }

    /**
     * Starts one asynchronous lookup per pending link, with the URL normalized first. The list is
     * not cleared, so each call looks up every link gathered so far again.
     */
    static void lookupPendingLinks(FlipmagDetailView view) {
        if (view.pendingLinks != null && !view.pendingLinks.isEmpty()) {
            for (String link : view.pendingLinks) {
                if (view.linkMap == null) {
                    view.linkMap = new HashMap<String, String>();
                }
                MagazineLookupCallback callback = new MagazineLookupCallback(view, link);
                FlipboardManager.instance.lookupMagazine(FlipboardManager.instance.getUserSession(), UrlUtil.normalizeUrl(link), callback);
            }
        }
    }

    public FlipmagDetailView(FlipboardActivity flipboardActivity, FeedItem2 feedItem2) {
        this(flipboardActivity, feedItem2, null);
    }

    /**
     * Without an explicit url the page URL is the item's flipmagUrl; with one, the item type is
     * left empty so the status-item check further down cannot skip the web view.
     */
    public FlipmagDetailView(FlipboardActivity context, FeedItem2 item, String url) {
        super(context);
        adManager = manager.getAdManager();
        audioPlayer = manager.getAudioPlayer();
        openStartTime = System.currentTimeMillis();
        this.item = item;
        //inflate layout
        inflate(context, LayoutRes.flipmag_detail, this);

        actionBar = (FLActionBar) findViewById(IdRes.action_bar);
        actionBar.setUpButtonVisible(false, false);
        actionBar.setUpButtonVisible(true, false);
        //socialbar
        if (isTablet) {
            socialBar = (SocialBarTablet) findViewById(IdRes.social_bar);
        }

        loadingView = actionBar.findViewById(IdRes.loading_indicator);
        loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        loadingView.setVisibility(View.VISIBLE);
        loadingShown = true;
        String pageUrl;
        String itemType;
        if (url != null) {
            // Turns encoded ampersands in the passed URL back into literal query separators.
            pageUrl = url.replaceAll("%26", "&");
            itemType = "";
        } else {//normal case
            itemType = item.type;
            pageUrl = item.flipmagUrl;
        }
        // flipmag for phone
        if (!isTablet && pageUrl != null && !pageUrl.contains("&formFactor=phone")) {
            pageUrl = pageUrl + "&formFactor=phone";
        }
        // Keeps two decimals by flooring: a density of 1.3312 becomes 133.12, floors to 133 and
        // gives 1.33.
        pixelDeviceRatio = (float) (Math.floor(getResources().getDisplayMetrics().density * 100) / 100);
        prefs = context.prefs;
        // When the proxy preference is on, the URL is either moved to the beta path on the default
        // host or wrapped in a call to the configured proxy server.
        if (prefs.getBoolean("use_flipmag_proxy", false) && pageUrl != null) {
            String proxyServer = prefs.getString("flipmag_proxy_server", "http://cdn.mag-host.example/flipmag-beta/flipmag");
            if (proxyServer.contains("cdn.mag-host.example")) {
                pageUrl = pageUrl.replace("http://cdn.mag-host.example/flipmag", "http://cdn.mag-host.example/flipmag-beta/flipmag");
            } else {
                // The 13 skipped characters are the length of "/flipmag?url=", so doc_url becomes
                // the text after that marker; without the marker the whole URL is wrapped.
                int x = pageUrl.indexOf("/flipmag?url=");
                String doc_url = pageUrl;
                if (x >= 0) {
                    doc_url = doc_url.substring(x + 13);
                }

                // The question mark and equals sign of the inner proxy call are percent-encoded,
                // so doc_url is the value of its url parameter.
                pageUrl = proxyServer + "/?url=tools/articleproxy/proxy.php%3Furl%3D" + doc_url;
            }
        }
        if (prefs.getBoolean("flipmag_to_flipmag_links", false)) {
            openFlipmagLinks = true;
        }

        // Status items and items without a page URL get no web view setup and no load, so webView
        // stays null for them.
        if (!"status".equals(itemType) && pageUrl != null) {
            webView = (FLWebView) findViewById(IdRes.web_view);

            webView.setOnTouchListener(new FlipmagTouchBlocker(this));
            webView.setScrollListener(new FlipmagScrollListener(this));


            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setPadding(0, 0, 0, 0);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setHapticFeedbackEnabled(false);
            webView.setOnLongClickListener(new FlipmagLongClickBlocker(this));

            WebSettings settings = webView.getSettings();
            settings.setPluginState(WebSettings.PluginState.OFF);
            // zoomEnabled is always false, so overview mode, wide viewport, built-in zoom controls
            // and zoom support are all off.
            settings.setLoadWithOverviewMode(zoomEnabled);
            settings.setUseWideViewPort(zoomEnabled);
            settings.setBuiltInZoomControls(zoomEnabled);
            settings.setSupportZoom(zoomEnabled);

            if (NetworkStatus.instance.isConnected()) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            String userAgent = settings.getUserAgentString();
            // Appends OS release, SDK level in parentheses, manufacturer and model, separated by
            // slashes, to the default user agent.
            userAgent += "/" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")/" + Build.MANUFACTURER + "/" + Build.MODEL;
            settings.setUserAgentString(userAgent);

            // Page scripts reach these two objects under the global names FLBridgeAndroid and
            // console.
            webView.addJavascriptInterface(new FLBridge(this), "FLBridgeAndroid");
            webView.addJavascriptInterface(new DetailViewHolder(this), "console");

            setWebView(webView);
            setDetailView(this);

            webView.setWebViewClient(new FlipmagWebClient(this, getContext()));

            webView.setOnTouchListener(new FlipmagTouchListener(this));

            // The final pageUrl is passed to a separately started thread named FlipMagDetailView,
            // so the constructor returns before the page loads.
            FlipmagLoadThread t = new FlipmagLoadThread(this, "FlipMagDetailView", pageUrl);
            t.start();
        }
    }

    /**
     * When offline it only hides the loading indicator and shows a toast, so nothing is loaded and
     * the page size fields stay unchanged. Otherwise it ends by posting a ScriptLoader with the
     * built script and the URL to the main thread.
     */
    public final void loadPage(String pageUrl) {
        float referenceWidth = 1024.0F;
        float referenceHeight = 768.0F;
        int audioState = 1;
        if (!NetworkStatus.instance.isConnected()) {
            hideLoading();
            FlipToast.showMessage((FlipboardActivity) getContext(),
                    getContext().getResources().getString(StringIds.network_unavailable));
        } else {
            // Converts the view size to CSS pixels, rounding up: 800 view pixels at ratio 1.5
            // gives 533.33, which becomes 534.
            pageWidth = FloatMath.ceil(webView.getWidth() / pixelDeviceRatio);
            pageHeight = FloatMath.ceil(webView.getHeight() / pixelDeviceRatio);
            float viewportWidth = pageWidth;
            float viewportHeight = pageHeight;
            // Only in TV mode is the viewport scaled against a reference page; otherwise the
            // viewport is the CSS page size itself.
            if (isTablet) {
                // scale against a 1024x768 reference page in the current orientation
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    referenceWidth = 768.0F;
                    referenceHeight = 1024.0F;
                }
                float widthScale = referenceWidth / pageWidth;
                float scale = referenceHeight / pageHeight;
                if (widthScale > scale) {
                    scale = widthScale;
                }
                // Worked case: a 1280x800 page in landscape gives ratios 0.8 and 0.96, so scale is
                // 0.96. viewportWidth is 1280 * 0.96 = 1228.8 and viewportHeight is 800 * 0.96 =
                // 768.
                viewportWidth = pageWidth * scale;
                viewportHeight = scale * pageHeight;
            }
            // Back in view pixels, and it can exceed the view by rounding: 534 times 1.5 is 801
            // against an 800 pixel view.
            contentHeightPx = pageHeight * pixelDeviceRatio;
            contentWidthPx = pageWidth * pixelDeviceRatio;
            // The base class pages the web view in view pixels.
            super.pageHeight = contentHeightPx;
            super.pageWidth = contentWidthPx;
            // The tracker is taken once from the hosting activity, which must be a DetailActivity
            // or a DetailTabletActivity, or the cast fails.
            if (tracker == null) {
                tracker = getContext() instanceof DetailActivity ? ((DetailActivity) getContext()).getUsageEvent()
                        : ((DetailTabletActivity) getContext()).getUsageEvent();
            }
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Orientation here follows the viewport shape, not the configuration, and every aspect
            // ratio below divides the long side by the short one, so it is at least 1.
            boolean landscape = viewportWidth > viewportHeight;
            tracker.properties.set("screensize",
                    StringUtil.format("%dx%d", displayMetrics.widthPixels, displayMetrics.heightPixels));
            tracker.properties.set("screensize-aspectratio",
                    StringUtil.format("%.2f",
                    landscape ? (float) displayMetrics.widthPixels / displayMetrics.heightPixels
                    : (float) displayMetrics.heightPixels / displayMetrics.widthPixels));
            String webAspectRatio = StringUtil.format("%.2f",
                    landscape ? (float) webView.getWidth() / webView.getHeight()
                    : (float) webView.getHeight() / webView.getWidth());
            tracker.properties.set("websize",
                    StringUtil.format("%dx%d", webView.getWidth(), webView.getHeight()));
            tracker.properties.set("websize-aspectratio", webAspectRatio);
            tracker.properties.set("viewport", StringUtil.format("%dx%d", (int) viewportWidth, (int) viewportHeight));
            tracker.properties.set("viewport-aspectratio",
                    StringUtil.format("%.2f", landscape ? viewportWidth / viewportHeight : viewportHeight / viewportWidth));
            // The orientation given to the page comes from the configuration instead: 0 for
            // portrait, 90 for anything else.
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // firstSize is the viewport as measured and secondSize is the same size swapped. The
            // orientation matching the viewport's shape gets firstSize: a 1228.8 by 768 viewport
            // gives landscape 1228.8 by 768 and portrait 768 by 1228.8.
            String firstSize = StringUtil.format("{ width: %s, height: %s }", viewportWidth, viewportHeight);
            String secondSize = StringUtil.format("{ width: %s, height: %s }", viewportHeight, viewportWidth);
            String portraitFirst = StringUtil.format("window.flipboardPageSizes = { portrait: %s, landscape: %s };", firstSize, secondSize);
            String pageSizes = viewportWidth > viewportHeight
                    ? StringUtil.format("window.flipboardPageSizes = { landscape: %s, portrait: %s };", firstSize, secondSize)
                    : portraitFirst;
            StringBuilder builder = new StringBuilder();
            builder.append(pageSizes);
            builder.append("window.flipboardOrientation = ");
            builder.append(portrait ? 0 : 90);
            builder.append(";");
            builder.append("window.flipboardMagazine = true;");
            builder.append("window.flipboardCloseAction = true;");
            builder.append("window.flipboardSignalTapToClose = true;");
            builder.append("window.flipboardNeedsPageReady = true;");
            builder.append("window.flipboardBridgeEnabled = true;");
            builder.append("window.flipboardShowImageEnabled = true;");
            builder.append("window.flipboardNativeFlip = true;");
            builder.append("window.flipboardUsageEnabled = true;");
            builder.append("window.flipboardUseClickEventsInsteadOfTaps = true;");
            builder.append("window.flipboardSocialBarHeight = ");
            // The action bar height in CSS pixels, for example 96 view pixels at ratio 1.5 gives
            // 64.0.
            builder.append(actionBar.getHeight() / pixelDeviceRatio);
            builder.append(";");
            String itemScript = JavaScriptUtil.getItemScript(getContext(), item);
            if (itemScript != null) {
                builder.append(itemScript);
            }
            if (adManager != null && adManager.isEnabled()) {
                builder.append("window.flipboardAdManagerEnabled = true;");
                builder.append("window.flipboardDynamicAdSlot = true;");
            }
            if (prefs.getBoolean("show_hitrects_for_ads", false)) {
                builder.append("window.flipboardShowClickRect = true;");
            }
            // Only items whose source item's service is "ft" and whose user has that account get
            // the external id, written as an escaped quoted string or as the literal null when it
            // is empty.
            FeedItem2 sourceItem = item.getSourceItem();
            if (sourceItem != null && sourceItem.service != null && sourceItem.service.equals("ft")) {
                Account account = FlipboardManager.instance.getUserSession().getAccount("ft");
                if (account != null) {
                    String externalId = account.getExternalId();
                    builder.append("window.flipboardFtEid = ");
                    builder.append(externalId != null && externalId.length() > 0 ? "'" + StringUtil.escapeForJs(externalId) + "'" : "null");
                    builder.append(";");
                }
            }
            String subscriptionStatus;
            // The status is written as a single-quoted string, or as null when there is no partner
            // id or the status is empty.
            if (item != null && item.partnerId != null) {
                subscriptionStatus = FlipboardManager.instance.getUserSession().getSubscriptionStatus(item.partnerId);
            } else {
                subscriptionStatus = null;
            }
            builder.append("window.flipboardServiceSubscriptionStatus = ");
            builder.append(subscriptionStatus != null && subscriptionStatus.length() > 0 ? "'" + subscriptionStatus + "'" : "null");
            builder.append(";");
            String endOfArticleHtml;
            if (item != null && item.partnerId != null) {
                endOfArticleHtml = FlipboardManager.instance.getUserSession().getEndOfArticleHtml(item.partnerId);
            } else {
                endOfArticleHtml = null;
            }
            // End-of-article HTML is escaped and double-quoted, and is left out entirely when
            // missing or empty.
            if (endOfArticleHtml != null && endOfArticleHtml.length() > 0) {
                builder.append("window.flipboardEndOfArticleHTML = ");
                builder.append("\"" + StringUtil.escapeForJs(endOfArticleHtml) + "\"");
                builder.append(";");
            }
            builder.append("window.flipboardAudio = true;");
            // Audio state is 1 by default, 3 while playing and 2 while paused; the time is whole
            // seconds while playing, so 61500 ms gives 61, and 0 otherwise.
            if (audioPlayer != null && audioPlayer.isActive() && audioPlayer.getCurrentSong() != null) {
                builder.append("window.flipboardAudioUrl='");
                builder.append(audioPlayer.getCurrentSong().mediaUrl);
                builder.append("';");
                if (audioPlayer.isPlaying()) {
                    audioState = 3;
                } else if (audioPlayer.isPaused()) {
                    audioState = 2;
                }
                builder.append("window.flipboardAudioState=");
                builder.append(audioState);
                builder.append(";");
                int audioTime = audioPlayer.isPlaying() ? audioPlayer.getCurrentPosition() / 1000 : 0;
                builder.append("window.flipboardAudioTime=");
                builder.append(audioTime);
                builder.append(";");
            }
            FlipboardManager.instance.runOnMainThread(new ScriptLoader(this, builder, pageUrl));
        }
    }

    /**
     * Every child is stretched over the full bounds, then contentReady is set and only one waiter
     * on lock is woken.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final int w = r - l;

        final int h = b - t;

        final int count = getChildCount();

        for (int i = count - 1; i >= 0; --i)
            getChildAt(i).layout(0, 0, w, h);
        synchronized (lock) {
            contentReady = true;
            lock.notify();
        }
    }

    /**
     * Off the UI thread the hiding is posted as a HideAdRunnable, yet loadingShown is cleared at
     * once, before the view is actually hidden.
     */
    final void hideLoading() {
        if (loadingView != null) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                if (manager.isUiThread()) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    manager.runOnMainThread(new HideAdRunnable(this));
                }
            }
        }
        loadingShown = false;
    }


    /**
     * Stops the audio observer and the page load, clears attached and wakes every waiter on lock,
     * then logs the open duration. With openSucceedTime still 0 the failure branch runs and logs
     * the time since construction.
     */
    @Override
    protected final void onDetachedFromWindow() {
        if (audioPlayer != null && audioListener != null) {
            audioPlayer.removeObserver(audioListener);
        }

        if (webView != null) {
            webView.stopLoading();
        }
        attached = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        if (openStartTime < openSucceedTime) {
            UsageEvent.logDuration("flipmag_open_total_succeed", openSucceedTime - openStartTime);
        } else {
            UsageEvent.logDuration("flipmag_open_total_fail", System.currentTimeMillis() - openStartTime);
        }
    }

    public final void logDebugInfo() {
        // the summary is only built, it is not written anywhere
        String info =
                "-- Flipmag --\n" +
                        "url: " + url + "\n" +
                        "contentHeight: " + contentHeight + "\n" +
                        "pixelDeviceRatio: " + pixelDeviceRatio + "\n" +
                        "resolution: w - " + contentWidthPx + " h - " + contentHeightPx;
    }

    /**
     * Lays the paginated article out as page snapshots, ready to flip.
     */
    final void playSnapshot() {
        snapshotMode = true;
        touchDisabled = false;
        updateSurfaceSize();
    }

    /**
     * Shows the live page, which then takes the touches instead of the flipper.
     */
    final void showContent() {
        snapshotMode = false;
        touchDisabled = true;
    }

    /**
     * Switches between the two modes, so two calls bring back the starting mode.
     */
    public final void toggleFlipmagMode() {
        if (snapshotMode) {
            showContent();
        } else {
            playSnapshot();
        }
    }

    /**
     * The page changed what it shows on the given page, so that page is captured again.
     */
    final void updateSnapshot(int pageIndex) {
        ensurePages(pageIndex);
    }

    /**
     * Runs script in the page that passes the html element's inner markup to the bridge's
     * dumpHTML, which ignores it.
     */
    public final void dumpHtml() {
        webView.loadUrl("javascript:FLBridgeAndroid.dumpHTML(document.getElementsByTagName('html')[0].innerHTML)");
    }

    /**
     * Sends the page markup to the bridge's parseHTML, which scans it for links and starts
     * magazine lookups for them.
     */
    public final void parseHtml() {
        webView.loadUrl("javascript:FLBridgeAndroid.parseHTML(document.getElementsByTagName('html')[0].innerHTML)");
    }

    /**
     * Draws the current page into the canvas: the action bar unless the toolbar state for this
     * page is "hidden", the social bar at the bottom, each clipped away from the page area.
     * isDrawing is set only for the length of the call.
     */
    public final void drawForScreenshot(Canvas canvas) {
        canvas.save();
        isDrawing = true;
        if (!toolbarStates.containsKey(currentPage) || !toolbarStates.get(currentPage).equals("hidden")) {
            actionBar.draw(canvas);
            canvas.clipRect(0, actionBar.getHeight(), canvas.getWidth(), canvas.getHeight());
        }
        if (socialBar != null) {
            canvas.save();
            canvas.translate(0, canvas.getHeight() - socialBar.getHeight());
            socialBar.draw(canvas);
            canvas.restore();
            canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight() - socialBar.getHeight());
        }
        // In TV mode pages sit side by side, so page 2 at a content width of 1280 shifts left by
        // 2560 and down below the action bar; otherwise page 2 at a content height of 801 shifts
        // up by 1602.
        if (FlipboardApplication.instance.isTvMode()) {
            canvas.translate(-contentWidthPx * currentPage, actionBar.getHeight());
        } else {
            canvas.translate(0, -contentHeightPx * currentPage);
        }
        webView.draw(canvas);
        canvas.restore();
        isDrawing = false;
    }

    /**
     * The page's FLBridgeAndroid interface: content size reports and link scans.
     */
    static class FLBridge {
        /**
         * The detail view whose size fields and link lists the page's calls update.
         */
        final FlipmagDetailView view;

        FLBridge(FlipmagDetailView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void log(String msg) {
            // messages from the page are ignored
        }

        /**
         * The page reports its height as a whole number of CSS pixels; 1200 at ratio 1.33 gives
         * 1596 view pixels. Text that is not an integer makes parseInt throw
         * NumberFormatException.
         */
        @JavascriptInterface
        public void setContentHeight(String contentHeightStr) {
            int contentHeight = (int) FloatMath.ceil(Integer.parseInt(contentHeightStr) * this.view.pixelDeviceRatio);
            this.view.setContentHeight(contentHeight);
        }

        @JavascriptInterface
        public void setContentWidth(String contentWidthStr) {
            // Width is converted the same way, and the surface is resized only in TV mode once the
            // page has loaded.
            int contentWidth = (int) Math.ceil(Integer.parseInt(contentWidthStr) * this.view.pixelDeviceRatio);
            this.view.setContentWidth(contentWidth);
            if (this.view.isTablet && this.view.pageLoaded) {
                this.view.updateSurfaceSize();
            }
        }

        @JavascriptInterface
        public void dumpHTML(String html) {
            // the dumped markup is ignored
        }

        @JavascriptInterface
        public void parseHTML(String html) {
            this.parseHTMLForLinks(html);
        }

        /**
         * Matches only the exact lowercase form with a double quote. For the markup a
         * href="x.html" with its angle brackets, linkStart moves past the 9 character prefix to x,
         * start stops at the closing quote and the link is x.html; the next search begins at that
         * quote. Lookups start once the whole markup has been scanned.
         */
        @JavascriptInterface
        public void parseHTMLForLinks(String html) {
            int linkStart;
            int start = 0;
            String baseStr = "<a href=\"";
            int endOfBaseStr = baseStr.length();
            while ((linkStart = html.indexOf(baseStr, start)) >= 0) {
                start = html.indexOf("\"", linkStart += endOfBaseStr);
                String link = html.substring(linkStart, start);
                FlipmagDetailView.addPendingLink(this.view, link);
            }
            FlipmagDetailView.lookupPendingLinks(this.view);
        }
    }
}
