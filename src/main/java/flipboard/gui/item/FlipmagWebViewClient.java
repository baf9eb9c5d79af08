/*
 * Connects a flipmag page in a WebView to the native detail view: it asks the page to report its
 * size after loads, decides where tapped links open, and turns special bridge and audio URLs sent
 * by the page's JavaScript into native actions. Each handler first gives the base client a chance
 * and only acts on what it did not claim. All state lives on the single detailView: its WebView,
 * audio player and listener, ads manager, stats tracker, social bar styles and layout. Page load
 * timing is read and cleared through static fields on FlipmagLoadTracker.
 */
package flipboard.gui.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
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
import flipboard.service.audio.AudioPlayer;
import flipboard.tracking.FlipmagLoadTracker;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.BaseWebViewClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

final class FlipmagWebViewClient extends BaseWebViewClient {

    /**
     * The view this client drives. Every callback reads or changes its fields, so one client
     * instance belongs to exactly one detail view.
     */
    final FlipmagDetailViewTablet detailView;

    public FlipmagWebViewClient(FlipmagDetailViewTablet detailView, Context context) {
        super(context);
        this.detailView = detailView;
    }

    /**
     * After every load the page is asked to report its scroll height and width. The typeof and
     * setter checks make each call a no-op when the page has no FLBridgeAndroid object or lacks
     * that setter, so plain pages don't raise script errors.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        FlipmagDetailViewTablet.log.debug("URL load finished: %s", url);

        detailView.webView.loadUrl(
                "javascript:"
                + "if(typeof FLBridgeAndroid !== \"undefined\"){"
                + "if(FLBridgeAndroid.setContentHeight){"
                + "FLBridgeAndroid.setContentHeight(document.body.scrollHeight)"
                + "}"
                + "}");

        detailView.webView.loadUrl(
                "javascript:"
                + "if(typeof FLBridgeAndroid !== \"undefined\"){"
                + "if(FLBridgeAndroid.setContentWidth){"
                + "FLBridgeAndroid.setContentWidth(document.body.scrollWidth)"
                + "}"
                + "}");

        // The extra tablet step runs only after both size requests have been queued to the
        // WebView.
        if (detailView.isTablet) {
            FlipmagDetailViewTablet.onPageFinishedTablet(detailView);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // The error is logged both through the detail view's log and through the base client's log
        // before and after the base handling.
        FlipmagDetailViewTablet.log.error("onReceivedError errorCode=%s description=%s", errorCode,
                description);
        super.onReceivedError(view, errorCode, description, failingUrl);

        log.warn("onReceivedError errorCode=%s description=%s", errorCode, description);
        // The layout is refreshed so the view reflects whatever content is left after the failed
        // load.
        detailView.refreshLayout();
    }

    @Override
    public final void openLink(String url, WebView view) {
        // The mapped in-app URL is used only when all three conditions hold, e.g. a tablet with
        // the flipster flag on whose sourceMagazineUrls maps the tapped URL; any other case opens
        // the tapped URL itself through AndroidUtil.openUrl.
        if (FlipboardManager.instance.flipsterEnabled && detailView.isTablet
                && detailView.sourceMagazineUrls.containsKey(url)) {
            AndroidUtil.openInAppBrowser(detailView.getContext(), detailView.sourceMagazineUrls.get(url));
        } else {
            AndroidUtil.openUrl(detailView.getContext(), url);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        log.debug("shouldOverrideUrlLoading url=%s, suppressNavigation=%b", url, detailView.suppressNavigation);
        // The session count goes up for any URL carrying "flipCart=1", even if navigation is then
        // suppressed or handled by the base client.
        if (url != null && url.contains("flipCart=1")) {
            FlipboardManager.instance.incrementSessionCount();
        }
        // A link is opened only when the base client did not claim the URL and the detail view is
        // not suppressing navigation.
        if (!super.shouldOverrideUrlLoading(view, url) && !detailView.suppressNavigation) {
            openLink(url, view);
        }

        // Returning true in every case means the WebView never navigates on its own; each URL is
        // either handled here or dropped.
        return true;
    }

    @Override
    protected final boolean handleAudioUrl(String url, WebView view) throws UnsupportedEncodingException {
        FlipmagDetailViewTablet.log.debug("flipmagview handleAudioUrl() %s", url);
        // The base client gets first refusal; beyond that, only URLs starting with "//audio" are
        // handled, yet the method returns true for every URL it receives.
        if (super.handleAudioUrl(url, view)) {
            return true;
        }
        if (url.startsWith("//audio")) {
            String audioUrl = null;
            Uri uri = Uri.parse("flipboard:" + url);
            AudioPlayer.log.debug("audioUri=%s", uri);
            String playAudioUrl = uri.getQueryParameter("audioURL");
            AudioPlayer.log.debug("playAudioUrl=%s", playAudioUrl);
            // Fallback when the parser found no audioURL but the text contains one: the raw text
            // after the 9 characters of "audioURL=" up to the next "&" is taken undecoded, e.g.
            // "audioURL=a.mp3&action=pause" yields "a.mp3".
            if (playAudioUrl == null && url.contains("audioURL=")) {
                int audioUrlStart = url.indexOf("audioURL=");
                if (audioUrlStart >= 0) {
                    audioUrlStart += 9;
                    int audioUrlEnd = url.indexOf("&", audioUrlStart);
                    if  (audioUrlEnd >= 0) {
                        audioUrl = url.substring(audioUrlStart, audioUrlEnd);
                    } else {
                        audioUrl = url.substring(audioUrlStart);
                    }
                }
            } else if (playAudioUrl != null) {
                try {
                    // A malformed percent escape throws IllegalArgumentException, which is logged
                    // and leaves audioUrl null.
                    audioUrl = URLDecoder.decode(playAudioUrl, "UTF-8");
                } catch (IllegalArgumentException e) {
                    AppLog.MAIN.error(e);
                }
            }
            AudioPlayer.log.debug("playAudioUrl=%s decoded=%s", playAudioUrl, audioUrl);

            String audioAction = uri.getQueryParameter("action");
            // The manual action scan skips URLs beginning "//audio?title="; otherwise it takes the
            // text after the 7 characters of "action=" up to the next "&".
            if (audioAction == null && !url.startsWith("//audio?title=")) {
                int audioActionStart = url.indexOf("action=");
                if (audioActionStart >= 0) {
                    audioActionStart += 7;
                    int audioActionEnd = url.indexOf("&", audioActionStart);
                    if  (audioActionEnd >= 0) {
                        audioAction = url.substring(audioActionStart, audioActionEnd);
                    } else {
                        audioAction = url.substring(audioActionStart);
                    }
                }
            }
            AudioPlayer.log.debug("playAudioUrl=%s action=%s", playAudioUrl, audioAction);

            // With neither a URL nor an action there is nothing to do, so the user is told audio
            // is unavailable.
            if (audioUrl == null && audioAction == null) {
                FlipToast.showMessage((FlipboardActivity)detailView.getContext(), detailView.getResources().getString(StringIds.audioUnavailable));
                return true;
            }

            if (detailView.audioPlayer == null) {
                // No in-app player: hand the audio to an external player
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(audioUrl), "audio/*");
                detailView.getContext().startActivity(i);
                // The page is told playback finished right away, since the external player reports
                // no state back to this view.
                detailView.webView.loadUrl("javascript:FLAudioPlaybackDidFinish()");
                UsageEvent.logEvent("audio play", "sourceURL", audioUrl);
            } else {
                // The listener is created once per detail view, bound to the first audioUrl seen;
                // later audio URLs reuse it.
                if (detailView.audioListener == null) {
                    detailView.audioListener = new AudioStateListener2(this, audioUrl);
                    detailView.audioPlayer.addObserver(detailView.audioListener);
                }
                // A missing action means start playback: a feed item with sections plays within
                // its section, otherwise the URL plays with the title and artist taken from the
                // query.
                if (audioAction == null) {
                    if (detailView.feedItem != null && detailView.feedItem.sections != null && detailView.feedItem.sections.size() > 0) {
                        detailView.audioPlayer.play(detailView.feedItem, detailView.manager.getUserSession().getSectionById(detailView.feedItem.sectionId),
                                "playFromFlipmag");
                    } else {
                        detailView.audioPlayer.play(audioUrl, uri.getQueryParameter("title"), uri.getQueryParameter("artist"), "playFromFlipmag");
                    }
                    UsageEvent.logEvent("audio play", "sourceURL", audioUrl);
                } else if (audioAction.equals("pause")) {
                    detailView.audioPlayer.pause("pauseFromFlipmag");
                } else if (audioAction.equals("")) {
                    detailView.audioPlayer.play(audioUrl, "playFromFlipmag");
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
    protected final boolean handleBridgeUrl(String url, WebView view) throws UnsupportedEncodingException  {
        // Every bridge URL the base client does not claim is consumed here, recognized or not, and
        // first updates the content height.
        if (super.handleBridgeUrl(url, view)) {
            return true;
        } else {
            log.debug("flipmag handleBridgeUrl %s", url);
            // The WebView's content height is scaled and rounded up, e.g. 801 at a scale of 1.5
            // gives 1201.5, stored as 1202.
            detailView.setContentHeight((int)Math.ceil(detailView.webView.getContentHeight() * detailView.contentScale));

            // These first two commands match the whole string exactly; the rest match by prefix.
            if (url.equals("pagination-did-finish")) {
                detailView.refreshLayout();

                detailView.webView.loadUrl("javascript:FLBridgeAndroid.setContentWidth(document.body.scrollWidth)");

                if (detailView.isTablet) {
                    detailView.relayoutTablet();
                }
            } else if (url.equals("pageready")) {

                // Track "flipmag_load_no_aml."
                System.out.println("Page ready");
                // The load time is logged only when the tracked flipmag id matches this view's
                // item and a start time is set; resetting it to 0 makes the duration log once per
                // start.
                boolean loadingMatchesView = FlipmagLoadTracker.flipmagId != null
                        && detailView.feedItem != null
                        && detailView.feedItem.id.equals(FlipmagLoadTracker.flipmagId);
                if (loadingMatchesView && FlipmagLoadTracker.startTime > 0) {
                    long loadTime = System.currentTimeMillis() - FlipmagLoadTracker.startTime;
                    UsageEvent.logDuration("flipmag_load_no_aml", loadTime);
                    FlipmagLoadTracker.startTime = 0;
                }

            } else if (url.startsWith("//log?msg=")) {
                // JS is sending us a log message
                String message = url.substring(10);
            } else if (url.startsWith("//play-video")) {
                String videoUrl = url.substring(12);
                Uri videoUri = Uri.parse("flvideo://" + ((videoUrl.endsWith(".mp4") || videoUrl.contains("html5")) ? "h264" : "video") + videoUrl);
                Intent videoIntent = new Intent(detailView.getContext(), VideoActivity.class);
                videoIntent.putExtra("uri", videoUri);
                detailView.getContext().startActivity(videoIntent);
            } else if (url.startsWith("//showHTML")) {
                // Load the flipmag url
                log.debug("Loading flipmag url %s", url);
                // The text after "//showHTML?url=" is passed on as is, without URL decoding.
                detailView.getContext().startActivity(new Intent(
                        detailView.getContext(),
                        DetailActivity.class).putExtra("flipmag_show_html",
                        url.replace("//showHTML?url=", "")));
            } else if (url.startsWith("//showImage")) {
                try {
                    // The image URL is decoded before use; a bad escape is logged and no activity
                    // starts.
                    String decoded = URLDecoder.decode(url.replace("//showImage?url=", ""),
                            "UTF-8");
                    log.debug("Loading flipmag showImage %s -> %s", url, decoded);
                    detailView.getContext().startActivity(new Intent(detailView.getContext(),
                            DetailActivity.class).putExtra("detail_image_url", decoded));
                    ((FlipboardActivity)detailView.getContext()).overridePendingTransition(
                            AnimRes.detailEnter, AnimRes.detailExit);
                } catch (IllegalArgumentException e) {
                    AppLog.MAIN.error(e);
                }
            } else if (url.startsWith("//update-pagecount?pageCount=")) {
                try {
                    // The offset 29 is the length of "//update-pagecount?pageCount="; the count is
                    // only logged, and a non-numeric value is logged without asking the page to
                    // measure again.
                    int pageCount = Integer.parseInt(url.substring(29));
                    log.debug("FLBridge updatePageCount %d", pageCount);

                    detailView.webView.loadUrl("javascript:FLBridgeAndroid.setContentHeight(document.body.scrollHeight)");
                    detailView.webView.loadUrl("javascript:FLBridgeAndroid.setContentWidth(document.body.scrollWidth)");
                } catch (NumberFormatException e) {
                    log.error(e);
                }
            } else if (url.startsWith("//update-pageindex?pageIndex=")) {
                try {
                    // The page index is parsed and logged only; a bad number is logged.
                    int pageIndex = Integer.parseInt(url.substring(29));
                    log.debug("FLBridge updatePageIndex %d", pageIndex);
                } catch (NumberFormatException e) {
                    log.error(e);
                }
            } else if (url.startsWith("//update-snapshot?pageIndex=")) {
                try {
                    // The offset 28 is the length of "//update-snapshot?pageIndex="; the index is
                    // only logged, and the snapshot refresh is a static call not tied to this
                    // view.
                    int pageIndex = Integer.parseInt(url.substring(28));
                    log.debug("FLBridge updateSnapshot %d", pageIndex);
                    FlipmagDetailViewTablet.refreshSnapshot();
                } catch (NumberFormatException e) {
                    log.error(e);
                }
            } else if (url.startsWith("//update-stats?stats=")) {
                try {
                    // The 21 characters of "//update-stats?stats=" are stripped and the rest
                    // decoded and parsed; any failure is logged and leaves the stored stats
                    // unchanged.
                    String encodedStatsJSONString = url.substring(21);
                    JsonParser parser = new JsonParser(URLDecoder.decode(encodedStatsJSONString, "UTF-8"));
                    detailView.statsTracker.stats.set("magStats", parser.parseObject());
                } catch (Exception e) {
                    AppLog.MAIN.error(e);
                }
            } else if (url.startsWith("//set-socialbar-styles?barstyles=")) {
                try {
                    String encodedStatsJSONString = url.substring(33);
                    JSONObject object = new JSONObject(URLDecoder.decode(encodedStatsJSONString, "UTF-8"));
                    // Keys must be integer strings, e.g. {"0":"dark","2":"light"} stores 0 to
                    // "dark" and 2 to "light"; a non-integer key throws, is caught below and
                    // leaves the entries stored so far.
                    for (Iterator iterator = object.keys(); iterator.hasNext();) {
                        String key = (String) iterator.next();
                        detailView.socialbarStyles.put(Integer.parseInt(key), object.get(key).toString());
                    }
                } catch (Exception e) {
                    AppLog.MAIN.error(e);
                }
            } else if (url.startsWith("//request-jsonp?url=")) {
                try {
                    // The 20 characters of "//request-jsonp?url=" are stripped and the rest
                    // decoded; without an ads manager the request is ignored.
                    String jsonpRequestUrl = URLDecoder.decode(url.substring(20), "UTF-8");
                    log.debug("flipmag jsonpRequestUrl=%s", jsonpRequestUrl);
                    if (detailView.adsManager != null) {
                        detailView.adsManager.downloadAdManager(jsonpRequestUrl);
                    }
                } catch (IllegalArgumentException e) {
                    AppLog.MAIN.error(e);
                }
            } else if (url.startsWith("//execute-admanager-script?method=")) {
                // Scripts run only once an ads manager exists and reports ready; the "flipmag:"
                // prefix makes the URL hierarchical so its query values can be read.
                if (detailView.adsManager != null && detailView.adsManager.isReady()) {
                    Uri admanagerUri = Uri.parse("flipmag:" + url);
                    final String method = admanagerUri.getQueryParameter("method");
                    final String contextName = admanagerUri.getQueryParameter("context");
                    final String args = admanagerUri.getQueryParameter("args");
                    final String callback = admanagerUri.getQueryParameter("callback");
                    AppLog.MAIN.debug("flipmag admanager feedItemId=%s json=%s method=%s appContext=%s args=%s callback=%s", detailView.feedItem != null ? detailView.feedItem.id : null, detailView.feedItem != null ? detailView.feedItem.toJson() : null, method, contextName, args, callback);
                    // Without a callback name the script runs without a reply; with one, a
                    // JsCallbackListener is built from this client, the context, method, callback
                    // and WebView.
                    if (callback == null) {
                        detailView.adsManager.runJavascript(method, contextName, args);
                    } else {
                        JsCallbackListener jsCallbackListener = new JsCallbackListener(this, contextName, method, callback, view);
                        detailView.adsManager.runJavascriptWithCallback(method, contextName, args, jsCallbackListener);
                    }
                }
            } else if (url.startsWith("reload-section-ads")) {
                log.debug("reloadSectionAds");
                if (detailView.adsManager != null) {
                    detailView.adsManager.reloadSectionAds();
                }
            }
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Intercept the request for the font and use the one stored on the device
        // instead of downloading it from the Web.
        if (url.contains("/assets/fonts/")) {
            // A font request is answered from the APK's "fonts" assets by its last path segment;
            // if neither that file nor the alternate extension exists, or reading fails, the
            // request falls through to the base client.
            try {
                String fileName = url.substring(url.lastIndexOf("/") + 1);

                // If the asset does not exist, try the matching .ttf or .otf extension
                if (hasFontAsset(fileName)) {
                    WebResourceResponse response = new WebResourceResponse("text/css", "UTF-8", detailView.getContext().getAssets().open("fonts/" + fileName));
                    return response;
                } else {
                    // The extension is swapped, e.g. "Serif.otf" is retried as "Serif.ttf"; a name
                    // with neither extension is unchanged, so the same missing file is checked
                    // twice.
                    String replacementFontFilename = fileName.endsWith(".otf") ? fileName.replace(".otf", ".ttf") : fileName.replace(".ttf", ".otf");
                    if (hasFontAsset(replacementFontFilename)) {
                        WebResourceResponse response = new WebResourceResponse("text/css", "UTF-8", detailView.getContext().getAssets().open("fonts/" + replacementFontFilename));
                        return response;
                    }
                }
            } catch (IOException e) {
                AppLog.MAIN.error(e);
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    private boolean hasFontAsset(String fileName) throws IOException {
        // The whole fonts directory is listed on every call, and only an exact file name match
        // counts.
        return Arrays.asList(detailView.getResources().getAssets().list("fonts")).contains(fileName);
    }
};
