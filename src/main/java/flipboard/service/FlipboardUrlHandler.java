/*
 * Turns an incoming link into an app screen. onCreate chooses usage extras from how the activity
 * was launched, passes the URI to handleUrl, records the intent for analytics and finishes at
 * once. handleUrl is static so other screens can route links through it as well. It dispatches on
 * scheme and host, adds unknown sections to the user session before opening them, and returns true
 * only on branches that report a started destination. A URI with no host opens the TOC screen
 * instead.
 */
package flipboard.service;

import org.apache.commons.lang3.LocaleUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.DetailTabletActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.io.AnalyticsService;
import flipboard.io.UsageEvent;
import flipboard.remoteservice.ContentType;
import flipboard.remoteservice.SectionLookup;
import flipboard.util.AppLog;

public class FlipboardUrlHandler extends FlipboardFragmentActivity {
    private static final AppLog log = AppLog.getLogger("urlhandler");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        Uri uri = i.getData();

        Bundle extras = i.getBundleExtra("extra_notification_usage");
        Bundle usageExtras;
        if (extras != null) {
            UsageEvent event = new UsageEvent("outsideapp");
            // Every key of the notification bundle is copied into an "outsideapp" usage event,
            // which is submitted before navigating.
            for (String key : extras.keySet()) {
                event.set(key, extras.get(key));
            }
            event.submit();

            usageExtras = new Bundle();
            usageExtras.putString("source", "pushNotification");
        } else if (uri != null && uri.getScheme() != null && uri.getScheme().equals("sstream")) {
            usageExtras = new Bundle();
            usageExtras.putString("source", "sstream");
        } else {
            usageExtras = new Bundle();
            usageExtras.putString("source", "flipitLink");
            if (uri != null) {
                String appReferrerUrl = uri.getQueryParameter("referrer");
                if (appReferrerUrl != null) {
                    usageExtras.putString("referrer", appReferrerUrl);
                }
            }
        }

        handleUrl(this, uri, usageExtras);

        AnalyticsService.trackIntent(getIntent());
        // The activity shows nothing itself and finishes right after dispatch; whatever it started
        // keeps running.
        finish();
    }

    public static boolean handleUrl(Context context, Uri uri, Bundle usageExtras) {
        // A null URI, or one with a missing or empty host, goes to the final else, which opens the
        // TOC.
        if (uri != null && uri.getHost() != null && uri.getHost().length() != 0) {
            if (uri.getScheme().equals("sstream") && uri.getHost() != null && uri.getHost().equals("storyitem")) {
                String itemId = uri.getLastPathSegment();
                String sectionId = uri.getQueryParameter("source");
                String itemSectionId = uri.getQueryParameter("item_section_id");
                if (itemSectionId == null) {
                    itemSectionId = sectionId;
                }
                if (itemSectionId == null) {
                    AppLog.MAIN.warn("No section for storyitem link: uri=%s", uri);
                    return false;
                }

                FlipboardManager fm = FlipboardManager.instance;
                // For a new user, the ids carried in the link are saved under "sstream" and first
                // launch is marked done before the item is shown.
                if (fm.getUserSession().isNewUser()) {
                    String uid = uri.getQueryParameter("uid");
                    String udid = uri.getQueryParameter("udid");
                    String tuuid = uri.getQueryParameter("tuuid");
                    fm.saveUserIds("sstream", uid, udid, tuuid);
                    fm.markFirstLaunchDone();

                    String categories = uri.getQueryParameter("categories");
                    if (categories == null || categories.length() <= 0) {
                    } else {
                        String decoded = Uri.decode(categories);
                        String[] valueIds = decoded.split(",");
                    }
                }

                // add the section if we don't know about it already
                boolean add = fm.getUserSession().getSectionById(itemSectionId) == null;
                // An unknown section is built from the link's title and imageURL; only the exact
                // string "true" for "private" makes it private, and the service name depends on
                // isChinaRelease.
                if (add) {
                    Section s = new Section(
                            itemSectionId,
                            uri.getQueryParameter("title"),
                            FlipboardManager.isChinaRelease ? "weibo" : "twitter",
                            uri.getQueryParameter("imageURL"),
                            "true".equals(uri.getQueryParameter("private")));
                    fm.getUserSession().addSection(s);
                }

                // send the item to the UI
                Intent detailIntent = new Intent(context, FlipboardApplication.instance.isTvMode() ? DetailTabletActivity.class : DetailActivity.class);
                // The extras ask the detail screen to fetch new content and mark how it was
                // launched; usageExtras travels along as the content-discovery source.
                detailIntent.putExtra("sid", itemSectionId);
                detailIntent.putExtra("extra_current_item", itemId);
                detailIntent.putExtra("section_fetch_new", true);
                detailIntent.putExtra("launched_by_sstream", true);
                detailIntent.putExtra("launched_by_flipboard_activity", true);
                detailIntent.putExtra("extra_content_discovery_from_source", usageExtras);

                // An origin section is shown only when "source" is present and differs from the
                // section that owns the item.
                if (sectionId != null && !itemSectionId.equals(sectionId)) {
                    // this item has an origin section ID, so show that section button in the detail view
                    detailIntent.putExtra("extra_origin_section_id", sectionId);
                    String originSectionTitle = uri.getQueryParameter("section_title");
                    String title = uri.getQueryParameter("title");
                    if (title != null) {
                        detailIntent.putExtra("extra_flipboard_button_title", title);
                    }

                    // Title fallback order: section_title, then title, then the untitled-section
                    // string.
                    if (originSectionTitle == null) {
                        if (title == null) {
                            originSectionTitle = context.getString(StringIds.untitled_section);
                        } else {
                            originSectionTitle = title;
                        }
                    }

                    // add the section if we don't know about it already
                    if (fm.getUserSession().getSectionById(sectionId) == null) {
                        Section section = new Section(
                                sectionId,
                                originSectionTitle,
                                "twitter",
                                uri.getQueryParameter("imageURL"),
                                "true".equals(uri.getQueryParameter("private")));
                        fm.getUserSession().addSection(section);
                    }
                }

                context.startActivity(detailIntent);
                return true;
            } else if (!"flipboard".equalsIgnoreCase(uri.getScheme())) {
                AppLog.MAIN.warn("not a flipboard:// scheme; %s", uri);
            } else {
                String host = uri.getHost();
                // Host names match case-insensitively. For showsection, path "/abc" yields section
                // id "abc", and a path of "/" or shorter is rejected.
                if (host.equalsIgnoreCase("showsection")) {
                    log.debug("Launching section from flipboard:// link: " + uri);
                    String path = uri.getPath();
                    if (path.length() <= 1) {
                        AppLog.MAIN.warn("Bad flipboard URI: uri=%s", uri);
                    } else {
                        String sectionID = path.substring(1, path.length());
                        Section s = FlipboardManager.instance.getUserSession().getSectionById(sectionID);
                        if (s != null) {
                            // known section
                        } else {
                            // unknown section
                            s = new Section(
                                    sectionID,
                                    uri.getQueryParameter("title"),
                                    "twitter",
                                    uri.getQueryParameter("imageURL"),
                                    "true".equals(uri.getQueryParameter("private")));
                            FlipboardManager.instance.getUserSession().addSection(s);
                        }
                        context.startActivity(s.createIntent(context, usageExtras));

                        // On first launch a preference flag is committed synchronously so the
                        // smartlink message can be shown when the user returns.
                        if (LaunchActivity.isFirstLaunch()) {
                            // show the first-launch smartlink message once the user returns to the app
                            FlipboardManager.instance.prefs.edit()
                                    .putBoolean("show_firstlaunch_smartlink_message", true).commit();
                        }
                        return true;
                    }
                } else if (host.equalsIgnoreCase("showSignIn")) {
                    // Sign-in needs a "service" parameter; "from" overrides the default discovery
                    // source, and the subscribe extra is set only when "subscribe" equals "true"
                    // ignoring case.
                    String serviceName = uri.getQueryParameter("service");
                    if (serviceName != null) {
                        boolean autoSubscribe = "true".equalsIgnoreCase(uri.getQueryParameter("subscribe"));
                        Intent smartlinkLogin = new Intent(context, ServiceLoginActivity.class);
                        smartlinkLogin.putExtra("service", serviceName);
                        String from = uri.getQueryParameter("from");
                        smartlinkLogin.putExtra("extra_content_discovery_from_source",
                                from != null ? from : "usageSocialLoginOriginUrl"
                        );
                        if (autoSubscribe) {
                            smartlinkLogin.putExtra("subscribe", autoSubscribe);
                        }

                        // Close the article when signing in to nytimes from the end of a flipmag article.
                        if ("nytimes".equalsIgnoreCase(serviceName)
                                && "flipmagEndOfArticleHTML".equalsIgnoreCase(uri.getQueryParameter("from"))
                                && (context instanceof DetailActivity || context instanceof DetailTabletActivity)) {
                            ((Activity) context).finish();
                        }

                        // A detail screen that matches the service and "from" check above is
                        // finished before the login screen starts, so closing the login returns
                        // past the article.
                        context.startActivity(smartlinkLogin);
                        return true;
                    } else {
                        AppLog.MAIN.warn("No service launching sign in activity: uri=%s", uri);
                    }
                } else if (host.equalsIgnoreCase("showContentGuide")) {
                    String selectionPath = uri.getQueryParameter("selectionPath");
                    // Inside the TOC or a section screen the selection path opens in place;
                    // elsewhere a new TOC task starts, replacing the existing task on API 11 and
                    // above.
                    if (!(context instanceof TOCActivity || context instanceof SectionActivity)) {
                        Intent intent = new Intent(context, TOCActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                        intent.putExtra("selection_path", selectionPath);
                        context.startActivity(intent);
                    } else {
                        ContentDrawerActivity.openSelectionPath((Activity) context, selectionPath);
                    }
                    // Returns true in both cases, even when selectionPath is null.
                    return true;
                } else if (host.equalsIgnoreCase("showLibraryItem")) {
                    // Parameters: category, locale, contentType (a ContentType name) and itemId.
                    String category = uri.getQueryParameter("category");
                    String locale = uri.getQueryParameter("locale");
                    String contentType = uri.getQueryParameter("contentType");
                    String itemId = uri.getQueryParameter("itemId");
                    // All four parameters must be present. LocaleUtils parses a value such as
                    // "en_US", and contentType must exactly name a ContentType constant; a parse
                    // failure throws IllegalArgumentException, which the catch below logs. This
                    // branch ends with false even when the detail screen was started.
                    if (category != null && locale != null && contentType != null && itemId != null) {
                        try {
                            String sectionId = SectionLookup.findSectionForItem(category, LocaleUtils.toLocale(locale), ContentType.valueOf(contentType));
                            // Is this item in a known section?
                            if (sectionId != null) {
                                // send the item to the UI
                                Intent detailIntent = new Intent(context, FlipboardApplication.instance.isTvMode() ? DetailTabletActivity.class : DetailActivity.class);
                                detailIntent.putExtra("sid", sectionId);
                                detailIntent.putExtra("extra_current_item", itemId);
                                context.startActivity(detailIntent);
                            } else {
                                AppLog.MAIN.warn("Could not find the feed this item belongs to. The parameters are invalid or there is a configuration issue on the Lumeo servers. category: %s, locale: %s, contentType: %s, itemId: %s", category, locale, contentType, itemId);
                            }
                        } catch (IllegalArgumentException e) {
                            AppLog.MAIN.warn("Can't open item, not a valid ContentType: %s or Locale: %s", contentType, locale);
                        }
                    } else {
                        AppLog.MAIN.warn("Can't open item, parameters are not valid: category: %s, locale: %s, contentType: %s, itemId: %s", category, locale, contentType, itemId);
                    }
                } else if (host.equalsIgnoreCase("openUrl")) {
                    // Passes the url parameter to whatever activity handles ACTION_VIEW; the
                    // method still returns false afterwards.
                    String urlToOpen = uri.getQueryParameter("url");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen)));
                }
            }
        } else {
            // Brings the TOC forward with NEW_TASK and CLEAR_TOP; when the caller is an activity,
            // an OpenTocRunnable is also posted to the main thread.
            Intent intent = new Intent(context, TOCActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            if (context instanceof Activity) {
                FlipboardManager.instance.postToMain(new OpenTocRunnable(context));
            }
            return true;
        }
        return false;
    }
}
