package flipboard.gui.item;

import flipboard.util.UrlUtil;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import flipboard.activities.DetailActivity;
import flipboard.activities.DetailTabletActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.ColorResources;
import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.gui.FLWebView;
import flipboard.gui.FlipToast;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.service.AdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioPlayer;
import flipboard.util.AppLog;
import flipboard.util.JavaScriptUtil;
import flipboard.util.Observer;
import flipboard.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Tablet page of a flipmag article. One view holds the whole paginated article in a web view; the
 * tablet pager flips between page images and then scrolls the web view to the page reached (see
 * {@link #scrollToPage}). An overlay covers the page until it has finished loading.
 */
public final class FlipmagDetailViewTablet extends FrameLayout implements ItemProvider {
    public static final AppLog log = AppLog.getLogger("flipmag");

    /**
     * The flipmag page on screen, whose snapshot {@link #refreshSnapshot} renews.
     */
    static FlipmagDetailViewTablet visibleView;

    final FlipboardManager manager = FlipboardManager.instance;
    final AdManager adsManager;
    final AudioPlayer audioPlayer;
    Observer<AudioPlayer, AudioEvent, Object> audioListener;
    final FeedItem2 feedItem;
    final FLWebView webView;
    final View overlay;

    /**
     * Guards {@link #loaded} and {@link #active}; the load thread waits on it until the view has
     * been laid out.
     */
    final Object loadLock = new Object();
    boolean loaded;
    boolean active = true;
    /**
     * scrollToPage and getPageCount use this flag to choose between horizontal and vertical
     * paging.
     */
    final boolean isTablet = FlipboardApplication.instance.isTvMode();
    /**
     * Touches on the overlay are swallowed while set, that is until the page has loaded.
     */
    boolean touchBlocked = true;
    /**
     * While set, link taps in the page do not navigate.
     */
    boolean suppressNavigation;
    String currentUrl;
    /**
     * Web view pixels per content pixel.
     */
    float contentScale = 1;
    int contentHeight;
    int contentWidth;
    int currentPage;
    UsageEvent statsTracker;

    final Map<Integer, String> socialbarStyles = new HashMap<Integer, String>();
    /**
     * Magazine URL for each link of the page that has one; a tap on such a link opens the
     * magazine.
     */
    final Map<String, String> sourceMagazineUrls = new HashMap<String, String>();

    public FlipmagDetailViewTablet(FlipboardActivity context, FeedItem2 item) {
        super(context);
        this.feedItem = item;
        adsManager = manager.getAdManager();
        audioPlayer = manager.getAudioPlayer();

        webView = new FLWebView(context);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHapticFeedbackEnabled(false);
        // The pager flips the pages, so the web view itself must not be dragged.
        webView.setOnTouchListener(new MoveTouchListener(this));
        webView.setOnLongClickListener(new LongClickBlocker(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgent = settings.getUserAgentString();
        // Appends OS release, SDK level, manufacturer and model, e.g. ".../9(28)/maker/model".
        userAgent += "/" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")/" + Build.MANUFACTURER + "/" + Build.MODEL;
        settings.setUserAgentString(userAgent);

        // The script that onPageFinishedTablet runs reaches FLBridge under this name.
        webView.addJavascriptInterface(new FLBridge(this), "FLBridgeAndroid");
        webView.addJavascriptInterface(new WebViewConsoleHolder(this), "console");
        webView.setWebViewClient(new FlipmagWebViewClient(this, context));
        // The web view is added first, so the overlay added next draws above it and gets touches
        // first.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        overlay = new View(context);
        overlay.setBackgroundColor(getResources().getColor(ColorResources.loadingBackground));
        overlay.setOnTouchListener(new TouchBlockListener(this));
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // With no flipmag URL, nothing loads and the overlay stays in place.
        if (item != null && item.flipmagUrl != null) {
            new LoadWhenReadyThread(this, "FlipmagDetailViewTablet", item.flipmagUrl).start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The page sizes handed to the page need the laid out size, so loading waits for this.
        synchronized (loadLock) {
            loaded = true;
            loadLock.notifyAll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audioPlayer != null && audioListener != null) {
            audioPlayer.removeObserver(audioListener);
        }
        webView.stopLoading();
        // Clearing active also wakes the load thread, so it stops waiting once the view is
        // detached.
        synchronized (loadLock) {
            active = false;
            loadLock.notifyAll();
        }
        // Clears the static reference so it no longer points at a detached view.
        if (visibleView == this) {
            visibleView = null;
        }
    }

    /**
     * Runs on the load thread once the view is laid out: builds the script that sets up the page
     * (sizes in CSS pixels, orientation, feature flags, the item) and hands it with the URL to the
     * main thread.
     */
    final void openUrl(String url) {
        // When offline, no script is built. The overlay fades out and a toast explains why.
        if (!NetworkStatus.instance.isConnected()) {
            manager.runOnMainThread(new FadeOutRunnable(this));
            FlipToast.showMessage((FlipboardActivity) getContext(), getResources().getString(StringIds.network_unavailable));
            return;
        }
        // The context must be a DetailActivity or a DetailTabletActivity; any other context makes
        // the cast throw.
        if (statsTracker == null) {
            statsTracker = getContext() instanceof DetailActivity ? ((DetailActivity) getContext()).getUsageEvent()
                    : ((DetailTabletActivity) getContext()).getUsageEvent();
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Density truncated to two decimals, e.g. 2.625 gives 2.62.
        float pixelRatio = (float) (Math.floor(metrics.density * 100) / 100);
        // View pixels are converted to CSS pixels and rounded up. A width of 1601 at ratio 2.0
        // gives 801.
        float pageWidth = (float) Math.ceil(getWidth() / pixelRatio);
        float pageHeight = (float) Math.ceil(getHeight() / pixelRatio);
        // Equal sides count as portrait.
        boolean landscape = pageWidth > pageHeight;
        String size = StringUtil.format("{ width: %s, height: %s }", pageWidth, pageHeight);
        String turned = StringUtil.format("{ width: %s, height: %s }", pageHeight, pageWidth);

        StringBuilder script = new StringBuilder();
        // The current orientation's size comes first; the other orientation gets the swapped size.
        script.append(landscape
                ? StringUtil.format("window.flipboardPageSizes = { landscape: %s, portrait: %s };", size, turned)
                : StringUtil.format("window.flipboardPageSizes = { portrait: %s, landscape: %s };", size, turned));
        // 90 means landscape and 0 means portrait.
        script.append("window.flipboardOrientation = ").append(landscape ? 90 : 0).append(";");
        script.append("window.flipboardMagazine = true;");
        script.append("window.flipboardNeedsPageReady = true;");
        script.append("window.flipboardBridgeEnabled = true;");
        script.append("window.flipboardShowImageEnabled = true;");
        script.append("window.flipboardNativeFlip = true;");
        script.append("window.flipboardUsageEnabled = true;");
        script.append("window.flipboardUseClickEventsInsteadOfTaps = true;");
        script.append("window.flipboardAudio = true;");
        String itemScript = JavaScriptUtil.getItemScript(getContext(), feedItem);
        if (itemScript != null) {
            script.append(itemScript);
        }
        if (adsManager != null && adsManager.isEnabled()) {
            script.append("window.flipboardAdManagerEnabled = true;");
            script.append("window.flipboardDynamicAdSlot = true;");
        }
        // WebView calls must run on the main thread, so the script and URL are handed over there.
        manager.runOnMainThread(new JavascriptRunnable(this, script, url));
    }

    /**
     * The page finished loading: the overlay fades out and touches go through. With the debug
     * flag on, the page's links are scanned for magazines to open in the app.
     */
    static void onPageFinishedTablet(FlipmagDetailViewTablet view) {
        // Touches are unblocked at once, before the fade-out posted next.
        view.touchBlocked = false;
        view.manager.runOnMainThread(new FadeOutRunnable(view));
        if (FlipboardManager.instance.flipsterEnabled) {
            view.webView.loadUrl("javascript:FLBridgeAndroid.parseHTML(document.getElementsByTagName('html')[0].innerHTML)");
        }
    }

    /**
     * Marks the page on screen as changed, so the pager takes a new picture of it.
     */
    static void refreshSnapshot() {
        // visibleView is read once, so the null check and the post see the same view.
        FlipmagDetailViewTablet view = visibleView;
        if (view != null) {
            view.manager.runOnMainThread(new SnapshotRefresher(view));
        }
    }

    /**
     * Shows the given page: the web view scrolls to it and the page script is told.
     */
    public final void scrollToPage(int page) {
        currentPage = page;
        // Pages sit side by side when isTablet is set, otherwise stacked. Page 2 of a
        // 1000-pixel-wide view scrolls to x 2000.
        if (isTablet) {
            webView.scrollTo(page * getWidth(), 0);
        } else {
            webView.scrollTo(0, page * getHeight());
        }
        // The page index counts from 0, and the script is told after the scroll.
        webView.loadUrl("javascript:FLDidFlipToPageAtIndex(" + page + ")");
    }

    /**
     * The pager shows or hides this page; the page on screen is the one whose snapshot is renewed.
     */
    public final void setPageVisible(boolean visible) {
        // Only the visible page keeps its web view resumed; hidden pages are paused.
        if (visible) {
            visibleView = this;
            webView.onResume();
        } else {
            if (visibleView == this) {
                visibleView = null;
            }
            webView.onPause();
        }
    }

    public final void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public final void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    /**
     * Number of pages the article has been laid out in; 1 until its size is known.
     */
    public final int getPageCount() {
        int pageSize = isTablet ? getWidth() : getHeight();
        int content = isTablet ? contentWidth : contentHeight;
        // Partial pages are dropped by the integer division. Content 3000 with page 1000 gives 3,
        // and content 2500 gives 2.
        return pageSize > 0 && content > 0 ? Math.max(1, content / pageSize) : 1;
    }

    /**
     * The article's size changed: lays the view out again and renews the snapshot.
     */
    final void refreshLayout() {
        // May be called from the bridge thread; the work is posted to the main thread.
        manager.runOnMainThread(new SnapshotRefresher(this));
    }

    /**
     * After the page has paginated itself again, the page reached stays in view.
     */
    final void relayoutTablet() {
        manager.runOnMainThread(new PageRestorer(this));
    }

    @Override
    public final FeedItem2 getItem() {
        return feedItem;
    }

    /**
     * Lays the view out again and marks its container changed; runs on the main thread.
     */
    static final class SnapshotRefresher implements Runnable {
        final FlipmagDetailViewTablet view;

        SnapshotRefresher(FlipmagDetailViewTablet view) {
            this.view = view;
        }

        @Override
        public final void run() {
            view.requestLayout();
            ViewParent parent = view.getParent();
            // The container is marked only when the parent is a FlippingContainer; any other
            // parent just gets the layout request.
            if (parent instanceof FlippingContainer) {
                ((FlippingContainer) parent).markChanged();
            }
        }
    }

    /**
     * Scrolls back to the page reached; runs on the main thread.
     */
    static final class PageRestorer implements Runnable {
        final FlipmagDetailViewTablet view;

        PageRestorer(FlipmagDetailViewTablet view) {
            this.view = view;
        }

        @Override
        public final void run() {
            view.scrollToPage(view.currentPage);
        }
    }

    /**
     * The page's FLBridgeAndroid interface: content size reports in CSS pixels, and link scans.
     * Its methods run on a web view thread.
     */
    static final class FLBridge {
        final FlipmagDetailViewTablet view;

        FLBridge(FlipmagDetailViewTablet view) {
            this.view = view;
        }

        /**
         * Uses the same two-decimal truncation as openUrl, so CSS and view pixels convert with the
         * same ratio.
         */
        private float pixelRatio() {
            return (float) (Math.floor(view.getResources().getDisplayMetrics().density * 100) / 100);
        }

        @JavascriptInterface
        public void setContentHeight(String contentHeightStr) {
            // The reported size is in CSS pixels. 1000 at ratio 2.62 gives 2620. A string that is
            // not an integer throws NumberFormatException.
            view.setContentHeight((int) Math.ceil(Integer.parseInt(contentHeightStr) * pixelRatio()));
            view.refreshLayout();
        }

        @JavascriptInterface
        public void setContentWidth(String contentWidthStr) {
            view.setContentWidth((int) Math.ceil(Integer.parseInt(contentWidthStr) * pixelRatio()));
            view.refreshLayout();
        }

        /**
         * Looks up the magazine of every link in the page's markup.
         */
        @JavascriptInterface
        public void parseHTML(String html) {
            String marker = "<a href=\"";
            int start = 0;
            int linkStart;
            // Each pass resumes at the closing quote of the previous link. Only hrefs written
            // exactly as <a href=" are found, and an unclosed quote ends the scan.
            while ((linkStart = html.indexOf(marker, start)) >= 0) {
                linkStart += marker.length();
                start = html.indexOf('"', linkStart);
                if (start < 0) {
                    break;
                }
                String link = html.substring(linkStart, start);
                // The lookup uses the normalized URL; the callback gets the link as written in the
                // page. A link that appears twice is looked up twice.
                view.manager.lookupMagazine(view.manager.getUserSession(), UrlUtil.normalizeUrl(link), new MagazineUrlCallback(view, link));
            }
        }
    }
}
