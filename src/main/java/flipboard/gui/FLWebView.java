/*
 * Wraps the platform web view so every instance starts with JavaScript and DOM storage on, an
 * adjusted user agent, cookies copied from each account, a text size taken from preferences, and a
 * download listener. Loads go through loadUrl and loadDataSafely. These drop requests while
 * offline, hand non-internal schemes to other activities, re-post off-thread calls to the main
 * thread, and add extra headers. Window visibility changes update a count of visible instances
 * that all instances share; web timers pause when that count reaches zero and resume when any
 * instance becomes visible or loads a url. Touch and draw hooks report drag and scroll offsets to
 * optional listeners.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.IntegerIds;
import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.util.UrlUtil;
import flipboard.model.Cookie;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FLWebView extends WebView {
    public static final AppLog log = AppLog.getLogger("FLWebView");
    private final FlipboardManager service = FlipboardManager.instance;
    /**
     * When true, offline and error conditions also show a toast; the one-argument constructor
     * turns it on and the attribute constructor leaves it false.
     */
    private boolean showToasts;
    /**
     * Adds the app version token to the user agent even when the service config does not ask for
     * it.
     */
    private boolean forceUserAgent;

    // If there are 0 active webviews the timers should be paused.
    public static boolean timersPaused;
    /**
     * Number of instances whose window is visible, shared by all instances;
     * onWindowVisibilityChanged increments it on VISIBLE and decrements it on GONE, so it stays
     * accurate only when each GONE follows a VISIBLE.
     */
    public static int activeCount;

    @SuppressWarnings("unchecked")
    public static final List<String> internalSchemes = Arrays.asList("javascript", "flipboard", "flipmag", "http", "https");
    public static final List<String> marketSchemes = Arrays.asList("market");

    public FLWebView(Context context) {
        // Shows toasts and uses the config-driven user agent.
        this(context, true, false);
    }

    public FLWebView(Context context, AttributeSet attributeSet) {
        // Inflated instances keep showToasts and forceUserAgent false.
        super(context, attributeSet);
        initSettings();
    }

    public FLWebView(Context context, boolean showToasts, boolean forceUserAgent) {
        super(context);
        this.showToasts = showToasts;
        this.forceUserAgent = forceUserAgent;
        initSettings();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initSettings() {
        WebSettings settings = getSettings();
        setWebChromeClient(new FLWebChromeClient());
        settings.setJavaScriptEnabled(true); // JS is diabled by default

        settings.setDomStorageEnabled(true);

        // Example: a default agent A becomes "A <app token>/<version>" when the agent is forced or
        // the service config enables the custom agent.
        if (forceUserAgent || service.getServiceConfig().useCustomAgent) {
            settings.setUserAgentString(StringUtil.format("%s Flipboard/%s",
                    settings.getUserAgentString(), FlipboardApplication.instance.getVersionInfo()));
        }


        String userAgent = settings.getUserAgentString();
        // Makes sure the agent mentions Android by appending ", Android" when it is absent; this
        // runs after the custom suffix, so both can be present.
        if (!userAgent.contains("Android")) {
            userAgent += ", Android";
            settings.setUserAgentString(userAgent);
        }

        try {
            // The sync manager must exist before the CookieManager changes below are synced.
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeExpiredCookie();
            // Each account's list from getSections is treated as cookies; entries without a domain
            // are skipped because the domain is the url setCookie stores them under.
            for (Account service : service.getUserSession().accounts.values()) {
                List<Cookie> cookies = service.getSections();
                if (cookies != null) {
                    for (Cookie cookie : cookies) {
                        if (cookie.domain != null) {
                            String cookieString = StringUtil.format("%s=%s; domain=%s", cookie.name, cookie.value, cookie.domain);
                            cookieManager.setCookie(cookie.domain, cookieString);
                        }
                    }
                    // Syncs once per account with a non-null list, after all of that account's
                    // cookies are set.
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (Exception e) {
            // Any failure ends setup early: the context is cast to FlipboardActivity and finished,
            // and the return means text size and the download listener are never applied.
            AppLog.MAIN.error(e);
            if (showToasts) {
                FlipToast.showMessage((FlipboardActivity) getContext(),
                        getContext().getResources().getString(StringIds.genericError));
            }
            ((FlipboardActivity) getContext()).finish();
            return;
        }

        applyTextSize(settings);

        setDownloadListener(new WebDownloadListener(this));
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void applyTextSize(WebSettings settings) {
        // Set text size from the font_size preference, scaled by a resource multiplier
        SharedPreferences prefs = service.prefs;
        // Percentage applied on top of the user's font_size preference, which defaults to 100.
        int screenWidtMultiplier = getResources().getInteger(IntegerIds.fontScalePercent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Integer math: font_size 100 with a multiplier of 150 gives a zoom of 150, and 90
            // with 110 gives 99.
            settings.setTextZoom((prefs.getInt("font_size", 100)) * screenWidtMultiplier / 100);
        } else {
            // Older platforms take fixed steps, so only the exact products listed below change the
            // size; any other value, such as 110, leaves the current text size unchanged.
            switch ((prefs.getInt("font_size", 100)) * screenWidtMultiplier / 100) {
                case 50:
                    settings.setTextSize(WebSettings.TextSize.SMALLEST);
                    break;
                case 75:
                case 80:
                    settings.setTextSize(WebSettings.TextSize.SMALLER);
                    break;
                case 100:
                    settings.setTextSize(WebSettings.TextSize.NORMAL);
                    break;
                case 125:
                case 150:
                    settings.setTextSize(WebSettings.TextSize.LARGER);
                    break;
                case 200:
                    settings.setTextSize(WebSettings.TextSize.LARGEST);
                    break;
            }
        }
    }

    /**
     * This function ensures that loadUrl is only called on the main thread.
     * Without a network only javascript urls are loaded. Urls with other than
     * internal schemes are handed to an activity when one can handle them.
     *
     * @param url url to be loaded
     */
    @Override
    public void loadUrl(String url) {
        // The offline check runs before scheme handling, so external schemes are also dropped
        // while offline; only urls starting with "javascript:" get through.
        if (!NetworkStatus.Connectivity.isConnected() && !url.startsWith("javascript:")) {
            if (showToasts) {
                FlipToast.showMessage((FlipboardActivity) getContext(),
                        getContext().getResources().getString(StringIds.noNetwork));
            }
            return;
        }

        Uri uri = Uri.parse(url);
        // getScheme returns null for a url without a scheme, and null is not in the list, so such
        // urls are also offered to an activity first.
        if (!internalSchemes.contains(uri.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When no activity can handle the intent, loading falls through to this view.
            if (AndroidUtil.canResolveIntent(getContext(), intent)) {
                getContext().startActivity(intent);
                return;
            }
        }

        // Off the main thread, the original url is wrapped in a task and posted, and nothing below
        // runs on this call.
        if (!service.isUiThread()) {
            service.runOnMainThread(new LoadUrlTask(this, url));
        } else {
            service.getNetworkState();
            url = UrlUtil.normalizeUrl(url);

            Map<String, String> extraHeaders = new HashMap<String, String>();
            // Identifying header built as version-model-osVersion.
            extraHeaders.put("X-Flipboard-App", StringUtil.format("%s-%s-%s",
                    FlipboardApplication.instance.getVersionInfo(),
                    FlipboardApplication.getDeviceModel(),
                    FlipboardApplication.getOsVersion()));
            // Locale.toString gives forms such as en_US.
            extraHeaders.put("Accept-Language", Locale.getDefault().toString());
            try {
                if (service.getServiceConfig().useReferer) {
                    // The configured referer is a format string filled with the host of the target
                    // url.
                    extraHeaders.put("Referer", StringUtil.format(
                            service.getServiceConfig().getReferer(), UrlUtil.getHost(url)));
                }
                super.loadUrl(url, extraHeaders);
                // A successful load resumes the shared timers, which undoes a pause left when
                // every instance was hidden.
                resumeTimers();
            } catch (NullPointerException e) {
                // A NullPointerException from the platform load is logged and reported as a
                // generic error instead of crashing.
                log.error(e);
                if (showToasts) {
                    FlipToast.showMessage((FlipboardActivity) getContext(),
                            getContext().getResources().getString(StringIds.genericError));
                }
            }
        }
    }

    /**
     * This function ensures that loadDataWithBaseURL is only called on the main thread.
     *
     * @param baseUrl url to be loaded
     * @param data data to be loaded
     * @param mimeType type of mime
     * @param encoding encoding to be applied
     * @param historyUrl url to be kept in web engine
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                    String encoding, String historyUrl) {
        // Calls through the platform signature always respect the offline check; only direct
        // callers of loadDataSafely can pass ignoreNetwork true.
        loadDataSafely(baseUrl, data, mimeType, encoding, historyUrl, false);
    }

    /**
     * Follows the loadUrl flow without scheme dispatch or extra headers: offline drops the call
     * unless ignoreNetwork is set, off-thread calls are posted as a task, and on the main thread
     * the base url is normalized before loading.
     */
    public final void loadDataSafely(String baseUrl, String data, String mimeType,
                                     String encoding, String historyUrl, boolean ignoreNetwork) {
        if (!NetworkStatus.Connectivity.isConnected() && !ignoreNetwork) {
            if (showToasts) {
                FlipToast.showMessage((FlipboardActivity) getContext(),
                        getContext().getResources().getString(StringIds.noNetwork));
            }
            return;
        }
        if (!service.isUiThread()) {
            service.runOnMainThread(new LoadDataTask(this, baseUrl, data, mimeType, encoding, historyUrl));
        } else {
            try {
                service.getNetworkState();
                baseUrl = UrlUtil.normalizeUrl(baseUrl);
                super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            } catch (NullPointerException e) {
                AppLog.MAIN.error(e);
                if (showToasts) {
                    FlipToast.showMessage((FlipboardActivity) getContext(),
                            getContext().getResources().getString(StringIds.genericError));
                }
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {
            try {
                // Pauses this view's own processing through a reflective lookup; any failure is
                // only logged, and the count still changes.
                WebView.class
                        .getMethod("onPause")
                        .invoke(this);
            } catch (Exception e) {
                AppLog.MAIN.error(e);
            }
            // The shared timers pause only when the last visible instance goes away; other states
            // such as INVISIBLE leave the count alone.
            activeCount--;//NOSONAR
            if (activeCount == 0) {
                pauseTimers();
            }
        } else if (visibility == View.VISIBLE) {
            try {
                WebView.class
                        .getMethod("onResume")
                        .invoke(this);
            } catch (Exception e) {
                AppLog.MAIN.error(e);
            }
            activeCount++;//NOSONAR
            // Resumes unconditionally, because at least one instance is now visible.
            resumeTimers();
        }
    }

    @Override
    public void resumeTimers() {
        // Both timer methods must run on the UI thread, and assertUiThread checks this under the
        // given tag.
        service.assertUiThread("FLWebView:resumeTimers");
        // timersPaused is shared and starts false, so the platform call happens only on a real
        // change from paused to running; a resumeTimers call before any pause does nothing.
        if (timersPaused) {
            timersPaused = false;
            super.resumeTimers();
        }
    }

    @Override
    public void pauseTimers() {
        service.assertUiThread("FLWebView:pauseTimers");
        // Skips repeated pauses from several instances.
        if (!timersPaused) {
            timersPaused = true;
            super.pauseTimers();
        }
    }

    @Override
    public void stopLoading() {
        // Same UI-thread rule as the timer methods.
        service.assertUiThread("FLWebView:stopLoading");
        super.stopLoading();
    }

    // for child web view scrolling detection
    private float touchStartY;
    /**
     * Raw Y and scroll Y recorded at ACTION_DOWN; move events report deltas from these values.
     */
    private float touchStartScrollY;
    private WebScrollListener dragListener;
    public final void setDragListener(WebScrollListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Support touch only from the first finger
        if (ev.getActionIndex() == 0) {
            // Tracked or not, every event still reaches the platform handler below.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = ev.getRawY();
                    touchStartScrollY = getScrollY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragListener != null && touchStartY >= 0) {
                        // Example: down at raw Y 500 with scroll 0, then a move to 450 with scroll
                        // 50, reports a finger delta of -50 and a scroll delta of 50.
                        dragListener.onScrollChanged(this, ev.getRawY() - touchStartY, getScrollY() - touchStartScrollY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Resets the values so the next gesture starts fresh at ACTION_DOWN.
                    touchStartY = 0;
                    touchStartScrollY = 0;
                    break;
            }
        }
        boolean retVal = true;
        try {
            // If the platform handler throws NullPointerException, it is logged and the event
            // counts as handled (true).
            retVal = super.onTouchEvent(ev);
        } catch (NullPointerException e) {
            AppLog.MAIN.error(e);
        }
        return retVal;
    }

    // for scrolling detection
    private IntChangeListener scrollListener;
    public final void setScrollListener(IntChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Reports the vertical scroll position after every draw, so the listener sees each frame
        // and not only scroll events.
        if (scrollListener != null) {
            getScrollX();
            scrollListener.onPositionChanged(getScrollY());
        }
    }
}
