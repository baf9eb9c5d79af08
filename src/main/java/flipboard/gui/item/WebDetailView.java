/*
 * Article view that shows an item's source page in a web view, with an action bar outside TV mode
 * and an optional service prompt banner. The item constructor inflates the layout, then sets up
 * the web view and loads the source link for non-status items that have one. Page callbacks from
 * WebDetailClient drive the loading indicator. Back presses walk the web history, and scrolls
 * slide the banner in and out.
 */
package flipboard.gui.item;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;

import flipboard.activities.FlipboardActivity;
import flipboard.app.ColorResources;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLWebView;
import flipboard.gui.FlipToast;
import flipboard.gui.ServicePromptView;
import flipboard.gui.WebScrollListener;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.NetworkStatus;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;

public final class WebDetailView extends BaseItemView implements WebScrollListener {
    public static final AppLog LOG = AppLog.getLogger("webdetailview");
    /**
     * Taken from TV mode. It picks the tablet layout and skips the action bar.
     */
    private final boolean isTablet = FlipboardApplication.instance.isTvMode();

    private FLWebView webView;
    /**
     * Uptime of the last back press that passed the early checks, used to turn away presses within
     * 400 ms.
     */
    private long lastBackTime;
    private FLActionBar actionBar;
    ServicePromptView promptView;

    public WebDetailView(Activity activity, FeedItem2 item) {
        super(activity, item);
        inflateLayout();

        // Status items, and items with no source link, skip web view setup and loading, so webView
        // stays null.
        if (!"status".equals(item.type)) {
            if (item.sourceLink != null) {
                setupWebView();
                loadUrl(item.sourceLink);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
        View shortcutHeader = findViewById(IdRes.shortcut_header);
        // The shortcut header stays visible only in TV mode, for an item that has a root item.
        if (!FlipboardApplication.instance.isTvMode() || item == null || item.getRootItem() == null) {
            shortcutHeader.setVisibility(GONE);
        }
        final Activity activity = (Activity) getContext();
        webView = (FLWebView) findViewById(IdRes.web_view);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // setDisplayZoomControls exists from Honeycomb on. From then on, pinch zoom stays
        // available while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebDetailClient(this, activity));
        loadingIndicator = findViewById(IdRes.loading_indicator);
        // Stays true until hideLoadingIndicator runs, which lets WebDetailClient show the
        // indicator on page starts before then.
        loading = true;

        // Drag events are wired only when initViews has already set a prompt banner, which the
        // banner scroll logic needs.
        if (promptView != null) {
            webView.setDragListener(WebDetailView.this);
        }
    }

    final FlipboardManager service = FlipboardManager.instance;

    public final void loadUrlWithViewport(String url, boolean wideViewport) {
        webView.getSettings().setUseWideViewPort(wideViewport);
        webView.getSettings().setLoadWithOverviewMode(wideViewport);
        loadUrl(url);
    }

    private void loadUrl(String url) {
        // When offline, a toast replaces the load and the indicator is hidden, because no page
        // will finish to hide it.
        if (NetworkStatus.Connectivity.isConnected()) {
            webView.loadUrl(url);
        } else {
            FlipToast.showMessage((FlipboardActivity) getContext(), getContext().getResources().getString(StringIds.network_unavailable));
            hideLoadingIndicator();
        }
    }

    public final void loadHtml(String html) {
        if (NetworkStatus.Connectivity.isConnected()) {
            webView.loadData(html, "text/html", "utf-8");
        } else {
            FlipToast.showMessage((FlipboardActivity) getContext(), getContext().getResources().getString(StringIds.network_unavailable));
            hideLoadingIndicator();
        }
    }


    @Override
    protected final void onDetachedFromWindow() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    protected final int getLayoutId() {
        return isTablet ? LayoutRes.web_detail_tablet : LayoutRes.web_detail;
    }

    @Override
    protected final void initViews() {
        // Outside TV mode, the action bar is shown inverted with the action bar background colour.
        if (!isTablet) {
            actionBar =  (FLActionBar) findViewById(IdRes.action_bar);
            actionBar.setInverted(true);
            actionBar.setVisible(true, false);
            actionBar.setBackgroundColor(getContext().getResources().getColor(ColorResources.action_bar_background));
        }
        ServicePromptView  banner = (ServicePromptView) findViewById(IdRes.service_prompt);
        if (banner != null && item != null) {
            // A banner that is shown is kept as promptView. Outside TV mode it also replaces the
            // action bar.
            if (banner.showIfNeeded(item.service)) {
                if (!isTablet) {
                    actionBar.setVisible(false, false);
                }
                promptView = banner;
            }
        }
    }

    @Override
    public final boolean handleBackPressed() {
        FLActionBar actionBar = ((FlipboardActivity) getContext()).getFlipboardActionBar();
        long now = SystemClock.uptimeMillis();
        // The press goes back to the caller when a menu is open, when the sync is complete, or
        // when it comes within 400 ms of the last press that passed. For example, with presses at
        // 1000 and 1300 ms, the caller gets the second one.
        if ((actionBar != null && actionBar.isMenuShowing()) || service.isSyncComplete() || now - lastBackTime < 400) {
            return false;
        } else {
            lastBackTime = now;
            // The time is recorded either way. The web view goes back one page only when it has
            // history.
            if (webView != null) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            if (promptView != null && item != null) {
                // A banner that no longer applies is dropped, which ends the banner's scroll
                // animation but leaves its visibility unchanged.
                if (!promptView.stillApplies(item.service)) {
                    promptView = null;
                }
            }
        }
    }

    final void hideLoadingIndicator() {
        // Cleared first, so later page starts no longer show the indicator. The hide is posted
        // only while the indicator is visible.
        loading = false;
        if (loadingIndicator != null) {
            if (loadingIndicator.getVisibility() == VISIBLE) {
                service.runOnMainThread(new HideLoadingRunnable2(this));
            }
        }
    }

    /**
     * Sets up a web view with no item and loads nothing. Content comes later through
     * loadUrlWithViewport or loadHtml.
     */
    public WebDetailView(Activity activity) {
        super(activity, null);

        inflateLayout();
        setupWebView();
    }

    public final FLWebView getWebView() {
        return webView;
    }

    View loadingIndicator;
    boolean loading;
    boolean animating;

    @Override
    public final void onScrollChanged(FLWebView w, float deltaY, float velocityY) {
        if (w == webView &&  promptView != null) {
            // A negative deltaY while the banner is visible slides the web view up by the banner's
            // height over 300 ms. HideBannerRunnable then hides the banner after the same 300 ms.
            if (!animating && promptView.getVisibility() == VISIBLE && deltaY < 0) {
                animating = true;
                TranslateAnimation t = new TranslateAnimation(0, 0, 0, -promptView.getMeasuredHeight());
                t.setDuration(300L);
                t.setFillAfter(true);
                w.startAnimation(t);
                service.postDelayedToMain(300, new HideBannerRunnable(this, w));
            } else if (!animating && promptView.getVisibility() != VISIBLE && deltaY > 150 && velocityY == 0 && w.getScrollY() == 0) {
                animating = true;
                promptView.setVisibility(VISIBLE);
                TranslateAnimation t = new TranslateAnimation(0, 0, -promptView.getMeasuredHeight(), 0);
                t.setDuration(300L);
                t.setFillAfter(true);
                t.setAnimationListener(new ShowBannerListener(this));
                w.setAnimation(t);
            }
        }
    }

}
