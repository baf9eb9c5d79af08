/*
 * Builds the URLs of flap requests. Each query carries the user id, device ids, app version, user
 * agent, resolved language, locale and screen size, and appendParams adds the extra name/value
 * pairs and the flipster and china flags. The request methods create a task object bound to this
 * client and a SectionStore and hand it their arguments. executeTask is the shared GET, parse and
 * callback path for JsonMap answers. baseUrl follows the stored setting through BaseUrlListener,
 * user agent and version strings are cached on first use, and the manager field casts this to
 * FlipboardManager, so only a FlipboardManager can be constructed.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import flipboard.activities.SettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.io.FlapException;
import flipboard.io.NetworkStatus;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.model.LoginResult;
import flipboard.model.Magazine;
import flipboard.model.ConfigService;
import flipboard.model.ServiceShareTargetInfo;
import flipboard.model.StateResponse;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;
import flipboard.util.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Builds flap URLs and starts flap requests. Outstanding requests are tagged with the
 * SectionStore user that started them, so the requests of one user can be cancelled.
 */
public class FlapClient {
    /**
     * Logger for flap traffic; FlapRequest and SocialActivityRequest also log their IOExceptions
     * through it.
     */
    public static final AppLog LOG = AppLog.getLogger("flap");

    static final ByteArrayInputStream EMPTY_STREAM = new ByteArrayInputStream(new byte[0]);

    // the manager is a subclass of this client
    final FlipboardManager manager = (FlipboardManager) this;
    /**
     * Outstanding FeedUpdateTask objects, each tagged with its session; CancelUserRequestsTask
     * removes and cancels entries while synchronized on this list.
     */
    final List<FeedUpdateTask> pendingRequests = new ArrayList<>();
    /**
     * Used for the package info lookups in getAppVersion and getAppVersionName and to open the
     * settings preferences.
     */
    final Context context;
    /**
     * May be null; createHttpContext then builds contexts without a cookie store.
     */
    final CookieStore cookieStore;
    /**
     * Prefix of every URL from buildUrl and buildStaticFileUrl; it is read in the constructor and
     * replaced by setBaseUrl when the setting changes.
     */
    String baseUrl;
    /**
     * Read from the "enable_audio" setting, true when unset.
     */
    protected boolean audioEnabled;
    /**
     * Either "apad" in TV mode or "aphone"; it also starts the user agent string.
     */
    public final String clientType;
    public String platform;
    int revision;
    /**
     * Lazy cache of the user agent; null means not yet built.
     */
    private String cachedUserAgent;
    /**
     * Null until a package lookup succeeds; a failed lookup leaves it null, so the lookup is tried
     * again on the next call.
     */
    private String cachedAppVersion;
    private String cachedVersionName;
    private final BaseUrlListener baseUrlListener = new BaseUrlListener(this);

    FlapClient(Context context, CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        this.context = context;
        // Chosen once at construction; getUserAgent embeds it.
        clientType = FlipboardApplication.instance.isTvMode() ? "apad" : "aphone";
        SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        // Initial base URL, taken from the SettingsActivity default when the setting is absent.
        baseUrl = prefs.getString("server_baseurl", SettingsActivity.defaultServerUrl);
        audioEnabled = prefs.getBoolean("enable_audio", true);
        // Keeps baseUrl in step with the "server_baseurl" setting without a restart; other keys
        // are ignored by the listener. The preferences hold listeners weakly, so the client keeps it.
        prefs.registerOnSharedPreferenceChangeListener(baseUrlListener);
    }

    /**
     * Builds the URL of a static flap file; the content guide uses the language and locale overrides if set.
     */
    static String buildStaticFileUrl(FlapClient client, String assetName, SectionStore user, Object[] params) {
        // Any name not in STATIC_FILES throws IllegalArgumentException before anything is built.
        if (!STATIC_FILES.contains(assetName)) {
            throw new IllegalArgumentException("flap static files must be one of Flap.{SECTIONS,SERVICES,CONFIG,POPULAR_SEARCHES}_JSON");
        }
        StringBuilder sb = new StringBuilder(128);
        // Static URLs are baseUrl + "/v1/static/" + name, with no user id path segment; the user
        // id goes only into the query, as 0 when user is null.
        sb.append(client.baseUrl);
        sb.append("/v1/static/");
        sb.append(assetName);
        String userId = String.valueOf(user == null ? 0 : user.uid);
        SharedPreferences prefs = client.manager.prefs;
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String localeString = locale.toString();
        String resolvedLocale = FlapClient.resolveLocale(lang, localeString);
        // The content guide locale override, or the device locale when unset, is sent as
        // locale_cg.
        String cgLocale = prefs.getString("content_guide_locale", localeString);
        if (assetName == "contentGuide.json") {
            resolvedLocale = prefs.getString("content_guide_language", resolvedLocale);
            localeString = cgLocale;
        }
        // Example: for services.json on an en_US device this appends ver, userid, udid, tuuid, the
        // URL-encoded user agent, lang=en, locale=en_US, the screen diagonal to one decimal, and
        // locale_cg=en_US.
        sb.append(StringUtil.format(
                "?ver=%s&userid=%s&udid=%s&tuuid=%s&device=%s&lang=%s&locale=%s&screensize=%.1f&locale_cg=%s",
                client.getAppVersion(),
                userId,
                client.manager.getUdid(),
                client.manager.getTrackingUuid(),
                UrlUtil.encode(client.getUserAgent()),
                resolvedLocale,
                localeString,
                FlipboardApplication.instance.getScreenDiagonal(),
                cgLocale
        ));
        // Marks the request as coming from a bundled build.
        if (FlipboardManager.isBundled) {
            sb.append("&bundled=true");
        }
        // Extra params follow the appendParams pair rules, and the flipster and china flags come
        // after them.
        return client.appendParams(sb, params);
    }

    /**
     * Fetches a JSON map from the given URL and reports it to the callback.
     */
    static void executeTask(FlapClient client, ResultCallback callback, String url, FlapTask task) {
        // The whole exchange sits in one try, so connection, status, parse and close failures all
        // reach callback.onError.
        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = client.executeRequest(request);

            StatusLine status = response.getStatusLine();
            // task.openStream wraps the response body; the parser is made before the status check,
            // so the finally closes it for every status.
            ResponseParser parser = new ResponseParser(client, task.openStream(request, response));
            try {
                switch (status.getStatusCode()) {
                    case 200:
                        // Only a 200 body is parsed; the cast expects the top-level JSON value to
                        // be a map.
                        JsonMap list = (JsonMap) parser.read();
                        if (list == null) {
                            callback.onError("Unexpected null response from flap");
                        } else if (list.getBoolean("success")) {
                            callback.onSuccess(list);
                        } else {
                            callback.onError(list.getString("errormessage"));
                        }
                        break;
                    default:
                        // Other statuses are reported with the whole status line, e.g. "Unexpected
                        // response from flap: HTTP/1.1 500 Internal Server Error".
                        callback.onError("Unexpected response from flap: " + status);
                        break;
                }
            } finally {
                parser.close();
            }
        } catch (FlapException e) {
            // FlapException messages pass through unchanged; other IOExceptions are logged before
            // they are reported.
            callback.onError(e.getMessage());
        } catch (IOException e) {
            LOG.error(e);
            callback.onError("unexpected exception: " + e);
        }
    }

    public final HttpContext createHttpContext() {
        // Each request gets a new context; the shared cookie store, when present, carries cookies
        // from one request to the next.
        HttpContext httpContext = new BasicHttpContext();
        final CookieStore cookieStore = this.cookieStore;
        if (cookieStore != null) {
            httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        }
        return httpContext;
    }

    public final String getUserAgent() {
        String result = cachedUserAgent;
        if (result == null) {
            // Example: in phone mode on SDK 19 this gives "aphone-<manufacturer>-<model>-19". It
            // is built once, since the Build fields are constants.
            result = StringUtil.format(
                    "%s-%s-%s-%s",
                    clientType, android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.SDK_INT);
            cachedUserAgent = result;
        }
        return result;
    }

    public final String getAppVersion() {
        if (cachedAppVersion == null) {
            PackageInfo info = null;
            try {
                // Package info of this app; a missing package is logged and leads to the fallback
                // below.
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.MAIN.warn(e);
            }

            String versionString;
            if (info == null) {
                // The fallback is returned without caching, so each later call tries the lookup
                // again.
                versionString = "1.8.4.0";
                AppLog.MAIN.warn("unable to build version number. defaulting to %s", versionString);
                return versionString;
            } else {
                versionString = info.versionName;
                // Text from the first space on is dropped, e.g. versionName "2.1 beta" with
                // versionCode 5 gives "2.1.5"; a space at index 0 keeps the whole name.
                int index = versionString.indexOf(' ');
                String version = versionString;
                if (index > 0) {
                    version = versionString.substring(0, index);
                }
                cachedAppVersion = version + "." + info.versionCode;
            }
        }

        return cachedAppVersion;
    }

    public final String getAppVersionName() {
        // Same lookup and space trimming as getAppVersion but without the version code, e.g. "2.1
        // beta" gives "2.1"; the fallback is not cached here either.
        if (this.cachedVersionName == null) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.MAIN.warn(e);
            }

            String versionString;
            if (info == null) {
                versionString = "1.8.4.0";
                AppLog.MAIN.warn("unable to build version number. defaulting to %s", "1.8.4.0");
                return versionString;
            } else {
                versionString = info.versionName;
                int index = versionString.indexOf(' ');
                String version = versionString;
                if (index > 0) {
                    version = versionString.substring(0, index);
                }
                cachedVersionName = "" + version;
            }
        }

        return this.cachedVersionName;
    }

    public final void setBaseUrl(String url) {
        // Applies to URLs built afterwards; URLs already built keep the old base.
        baseUrl = url;
    }

    public final String getUsageMonitorUrl() {
        StringBuilder sb = new StringBuilder(128);
        SharedPreferences prefs = manager.prefs;
        // The base comes from the usage monitor setting, with a built-in default when unset.
        sb.append(prefs.getString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080"));
        // a base URL typed with a closing slash
        if (sb.charAt(sb.length() - 1) == '/') {
            sb.setLength(sb.length() - 1);
        }
        sb.append("/usagemonitor");
        SectionStore user = manager.getUserSession();
        // userid is 0 when there is no session; device is the URL-encoded user agent.
        sb.append(StringUtil.format("?userid=%s&deviceid=%s&device=%s", user == null ? 0 : user.uid,
                 manager.getUdid(), UrlUtil.encode(getUserAgent())));
        // No extra params are given, so only the flipster and china flags can be added.
        return appendParams(sb);
    }

    public final String buildUsageUpUrl() {
        // A null user makes the path end in /0 and sets userid=0.
        return buildUrl("/v1/usage/up", null);
    }

    public final String buildLoginServicesUrl(SectionStore section, String magazineId) {
        // Gives "/v1/users/services/<uid>?...&loginService=<id>"; a null magazineId drops the
        // pair.
        return buildUrl("/v1/users/services", section, "loginService", magazineId);
    }

    public final String buildSubscribeServicesUrl(SectionStore section, String magazineId) {
        // Same URL with "&subscribe=true" appended.
        return buildUrl("/v1/users/services", section, "loginService", magazineId, "subscribe", true);
    }

    public final UserLoginRequest login2(SectionStore section, ConfigService magazine, String email, String password, FlapCallback callback) {
        return new UserLoginRequest(this, section, magazine).login(email, password, callback);
    }

    public final FeedUpdateTask newUserRequest(SectionStore section) {
        // refresh and isSubscribe default to false.
        return newUserRequest(section, false, false);
    }

    public final FeedUpdateTask newUserRequest(SectionStore section, boolean refresh) {
        // isSubscribe defaults to false.
        return newUserRequest(section, refresh, false);
    }

    public final FeedUpdateTask newUserRequest(SectionStore section, boolean refresh, boolean isSubscribe) {
        // A null section fails here at once rather than inside the task.
        if (section == null) {
            throw new IllegalArgumentException("null user is not supported!");
        }
        return new FeedUpdateTask(this, section, refresh, isSubscribe);
    }

    public CreateAccountRequest createAccount(SectionStore section, String username, String password,
                                              String email, String realName, String image, FlapCallback callback) {
        return new CreateAccountRequest(this, section).execute(username, password, email, realName, image, callback);
    }

    public final ServiceLoginTask loginWithSso(String serviceName, String token, Callback<LoginResult> callback) {
        // This method, loginWithToken and createWithSso differ only in the endpoint path; each
        // uses the manager's current session, not one given by the caller.
        return new ServiceLoginTask(this, manager.getUserSession()).login(serviceName, token,
                 "/v1/flipboard/loginWithSSOWithToken", callback);
    }

    public final ServiceLoginTask loginWithToken(String serviceName, String token, Callback<LoginResult> callback) {
        return new ServiceLoginTask(this, manager.getUserSession()).login(serviceName, token,
                 "/v1/flipboard/loginWithToken", callback);
    }

    public final ServiceLoginTask createWithSso(String serviceName, String token, Callback<LoginResult> callback) {
        return new ServiceLoginTask(this, manager.getUserSession()).login(serviceName, token,
                 "/v1/flipboard/createWithSSOWithToken", callback);
    }

    public final BaseFetcher<StateResponse> fetchSectionsPage(SectionStore section, int revision, Callback<StateResponse> callback) {
        // fetchUser is given the revision number; postSection below hands refreshUser the whole
        // StateResponse instead.
        return new UserFetcher(this, section).fetchUser(revision, callback);
    }

    public final BaseFetcher<StateResponse> postSection(SectionStore section, StateResponse response, Callback<StateResponse> callback) {
        return new UserFetcher(this, section).refreshUser(response, callback);
    }

    public final UserInfoTask fetchPopularSearches(SectionStore section, int count, Callback<LoginResult> callback) {
        return new UserInfoTask(this, section).fetch(count, callback);
    }

    public final void fetchServices(boolean isMainAccount, Callback<List<Magazine>> callback) {
        // Uses the session of the global FlipboardManager instance rather than this client's
        // manager field.
        new MagazinesTask(this, FlipboardManager.instance.getUserSession()).fetch(isMainAccount, callback);
    }

    public final FlipUsRequest fetchConfig(SectionStore section, String imageId, Callback<ServiceShareTargetInfo> callback) {
        return new FlipUsRequest(this, section).execute(imageId, callback);
    }

    public final SearchTask search(SectionStore user, String query, ResultCallback2 callback) {
        // search calls fetch and partialSearch calls fetchAsync on a new SearchTask; the static
        // file methods below reuse the same two calls with an asset name in place of a query.
        return new SearchTask(this, user).fetch(query, callback);
    }

    public final SearchTask partialSearch(SectionStore user, String query, ResultCallback2 callback) {
        return new SearchTask(this, user).fetchAsync(query, callback);
    }

    public final SearchTask fetchStaticFile(SectionStore user, String assetName, ResultCallback2 callback) {
        return new SearchTask(this, user).fetch(assetName, callback);
    }

    public final SearchTask fetchStaticFileAsync(SectionStore user, String assetName, ResultCallback2 callback) {
        return new SearchTask(this, user).fetchAsync(assetName, callback);
    }

    public final LikeRequest fetchItemDetail(SectionStore user, boolean shareSuccessful, Section section, FeedItem2 item, Bundle data, ServiceLoginPrompt loginPrompt) {
        return new LikeRequest(this, user, section, item).execute(shareSuccessful, data, loginPrompt);
    }

    public final void sendComment(SectionStore authedSection, Section section, FeedItem2 item, String text, ServiceLoginPrompt loginPrompt) {
        new ReplyTask(this, authedSection, section, item).submit(text, loginPrompt);
    }

    public final void sendItemAction(FeedItem2 item, String postId, ResultCallback callback) {
        // The session comes from the global manager instance.
        new RemoveReplyTask(this, FlipboardManager.instance.getUserSession(), item, postId).submit(callback);
    }

    public final CommentaryRequest fetchSocialList(SectionStore section, List<String> section2, CommentaryCallback callback) {
        return new CommentaryRequest(this, section).execute(section2, callback);
    }

    public final SocialActivityRequest fetchSocialCounts(SectionStore section, List<String> ids, CommentaryCallback callback) {
        return new SocialActivityRequest(this, section).start(ids, callback);
    }

    public final FileUploadRequest uploadFile(SectionStore user, String name, File file, ResultCallback callback, boolean option) {
        return new FileUploadRequest(this, user).upload(name, file, callback, option);
    }

    public final ItemRequest sendItemRequest(SectionStore user, FeedItem2 item, Section section, ResultCallback callback) {
        return new ItemRequest(this, user, section, item).execute(callback);
    }

    public void compose(String oid, String message, String serviceId, List<String> targetIds, String link, Section section, ResultCallback callback) {
        new ComposeRequest(this, FlipboardManager.instance.getUserSession(), oid, section).compose(message, serviceId, targetIds, link, callback);
    }

    public final BatchItemsRequest requestItems(SectionStore user, List<String> ids, ResultCallback callback) {
        return new BatchItemsRequest(this, user).execute(ids, callback);
    }

    public final FileUploadTask uploadImage(SectionStore user, String name, File file, String mimeType, long length, int width, int height, ResultCallback callback) {
        return new FileUploadTask(this, user).configure(name, file, mimeType, length, width, height, callback);
    }

    public final SectionItemTask startSectionItemTask(SectionStore user, Section section, FeedItem2 item, ResultCallback callback) {
        return new SectionItemTask(this, user, section, item).execute(callback);
    }

    public final ValueRequest sendValue(SectionStore user, String value, ResultCallback callback) {
        return new ValueRequest(this, user).execute(value, callback);
    }

    public final void submitSection2(SectionStore user, ConfigService section, String value, Section2Callback callback) {
        new Section2Task(this, user).submit(section.id, value, callback);
    }

    public final void loadSection2(SectionStore user, Section2Callback callback) {
        new Section2Task(this, user).load(callback);
    }

    public final Section2UpdateTask updateSection2(SectionStore user, ConfigService section, Section2Callback callback) {
        return new Section2UpdateTask(this, user).update(section, callback);
    }

    public final void addItemsToSection(SectionStore section, String remoteId, Collection<FeedItem2> items, ResultCallback callback) {
        // An empty collection sends nothing and never calls the callback.
        if (items.size() > 0) {
            new ReadStateTask(this, section).markUnread(remoteId, items, callback);
        }
    }

    public final void sendShare(SectionStore section, Section flipSection, FeedItem2 item, String comment, ResultCallback callback) {
        new FlagItemRequest(this, section).execute(flipSection.getSectionId(), item.id, item.sharedUrl == null ? null : item.sharedUrl, comment, callback);
    }

    public final void sendPost(SectionStore loginUser, String content, Section section, FeedItem2 item, ResultCallback callback) {
        new SaveItemTask(this, loginUser).save(content, section, item, callback);
    }

    public final CreateMagazineRequest createMagazine(SectionStore user, String title, String description, String category, String image, ResultCallback callback) {
        return new CreateMagazineRequest(this, user).execute(title, description, category, image, callback);
    }

    public final MoveMagazineTask moveMagazine(SectionStore user, String remoteId, String category, ResultCallback callback) {
        return new MoveMagazineTask(this, user).moveMagazine(remoteId, category, callback);
    }

    public final EditMagazineRequest fetchTopicPage(SectionStore user, Magazine curatorPage, ResultCallback callback) {
        // Sends the magazine's remoteId, visibility, title, description and category as they
        // stand.
        return new EditMagazineRequest(this, user).execute(curatorPage.remoteId, curatorPage.visibility, curatorPage.title, curatorPage.description, curatorPage.category, callback);
    }

    public final void fetchUrlInfo(String url, ResultCallback callback) {
        new ContributorsTask(this, FlipboardManager.instance.getUserSession()).loadContributors(url, callback);
    }

    public final void fetchRemoteResource(String magazineId, String email, ResultCallback callback) {
        new RemoveContributorTask(this, FlipboardManager.instance.getUserSession()).removeContributor(magazineId, email, callback);
    }

    public final void acceptInvite(String magazineId, String inviteToken, ResultCallback callback) {
        // Creates and starts the invite acceptance for the current global session.
        new AcceptContributorInviteRequest(this, FlipboardManager.instance.getUserSession()).start(magazineId, inviteToken, callback);
    }

    public final DestroyPostTask fetchItemComments(SectionStore user, String sectionId, FeedItem2 item, ResultCallback callback) {
        return new DestroyPostTask(this, user).destroy(sectionId, item, callback);
    }

    public final void reportItem(SectionStore user, String sectionId, FeedItem2 item, ResultCallback callback) {
        // A null item sends nothing and calls no callback, unless flipster mode is on, where it
        // throws IllegalArgumentException.
        if (item != null) {
            new EditMagazineTask(this, user).editMagazine(sectionId, item, callback);
        } else {
            if (FlipboardManager.instance.flipsterEnabled) {
                throw new IllegalArgumentException("Item is null");
            }
        }
    }

    public final FollowUserRequest followUser(SectionStore user, Section section, FeedItem2 item, ResultCallback callback) {
        return new FollowUserRequest(this, user, section, item).execute(callback);
    }

    public final DestroyMagazineRequest fetchCuratorInfo(SectionStore user, String magazineRemoteId, ResultCallback callback) {
        return new DestroyMagazineRequest(this, user).execute(magazineRemoteId, callback);
    }

    /**
     * Loads a page of a service's sections and folders; pageKey names the page, null the first.
     */
    public final void loadSubsections(SectionStore user, ConfigService service, String pageKey, FetchCallback callback) {
        // A null pageKey is dropped by appendParams, so the first page request carries only the
        // service.
        new JsonRequest(this, user).get("/v1/social/sectionList", new SectionListCallback(callback), "service", service.id, "pageKey", pageKey);
    }

    /**
     * Loads the sections of one of a service's folders.
     */
    public final void fetchServiceSections(SectionStore user, ConfigService service, String folderName, FetchCallback callback) {
        // Same endpoint, with a folder parameter in place of pageKey.
        new JsonRequest(this, user).get("/v1/social/sectionList", new SectionListCallback(callback), "service", service.id, "folder", folderName);
    }

    /**
     * Loads the user's own folders.
     */
    public final void loadFolders(SectionStore user, FetchCallback callback) {
        // Same endpoint, with the service fixed to "flipboard".
        new JsonRequest(this, user).get("/v1/social/sectionList", new SectionListCallback(callback), "service", "flipboard");
    }

    /**
     * Posts a link to the section's service, with the item's title as the message.
     */
    public final void fetchLinkPreview(SectionStore user, Section section, FeedItem2 item, ResultCallback callback) {
        // No oid and no target ids are passed; the message is the item's title and the link is its
        // source URL.
        new ComposeRequest(this, user, null, section).compose(item.getTitle(), section.getServiceName(), null, item.getSourceUrl(), callback);
    }

    /**
     * Asks for a short form of the URL; the answer's "result" is the short URL and its meta "url"
     * the original.
     */
    public final void shortenUrl(String url, ResultCallback callback) {
        // Delegates to sendValue with the current session, so the URL is the value that is sent.
        sendValue(manager.getUserSession(), url, callback);
    }

    public final HttpResponse executeRequest(HttpRequest request) throws IOException {
        // Each call gets its own HttpContext, sharing only the cookie store.
        return NetworkStatus.Connectivity.execute(request, createHttpContext(), true);
    }

    /**
     * Cancels the pending requests of the given user on a background thread.
     */
    public final void cancelRequests(final SectionStore section) {
        // Runs off the calling thread; a request added after this task has run is not cancelled.
        manager.executeBackground(new CancelUserRequestsTask(this, section));
    }

    public final String buildAuthenticatedUrl(String baseUrl, SectionStore user) {
        StringBuilder sb = new StringBuilder(128);
        // Appends a query to the given URL as it stands, without the client base URL or a user id
        // path segment.
        sb.append(baseUrl);

        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String localeString = locale.toString();
        // lang becomes zh-Hant or zh-Hans for Chinese locales and stays the plain language
        // otherwise.
        lang = resolveLocale(lang, localeString);

        sb.append(StringUtil.format(
                "?udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f",
                manager.getUdid(),
                manager.getTrackingUuid(),
                getAppVersion(),
                UrlUtil.encode(getUserAgent()),
                lang,
                localeString,
                FlipboardApplication.instance.getScreenDiagonal()
        ));

        // user must not be null; guest users get no userid parameter at all.
        if (!user.isGuest()) {
            sb.append("&userid=");
            sb.append(user.uid);
        }

        // This method bypasses appendParams, so it adds the china variant itself and never adds
        // the flipster flag.
        if (FlipboardManager.isChinaRelease) {
            sb.append("&variant=china");
        }

        return sb.toString();
    }

    public static String resolveLocale(String language, String locale) {
        String result = language;
        // Checks the full locale string, not the language: zh_TW and zh_HK give zh-Hant, any other
        // zh locale such as zh_CN gives zh-Hans, and e.g. ("en", "en_US") returns "en".
        if (locale.startsWith("zh")) {
            if (locale.equals("zh_TW") || locale.equals("zh_HK")) {
                result = "zh-Hant";
            } else {
                result = "zh-Hans";
            }
        }
        return result;
    }

    /**
     * The seven asset names accepted by buildStaticFileUrl and getStaticFileCacheKey, as a
     * fixed-size list.
     */
    static final List<String> STATIC_FILES = Arrays.asList(
            "contentGuide.json",
            "services.json",
            "config.json",
            "dynamicStrings.json",
            "popularSearches.json",
            "hints.json",
            "externalLibraryFeeds.json");

    public static boolean isStaticFile(String assetName) {
        return STATIC_FILES.contains(assetName);
    }

    // cache key of a static file, by language, locale and app version
    public final String getStaticFileCacheKey(String assetName) {
        // Unknown names throw before any key is built.
        if (!isStaticFile(assetName)) {
            throw new IllegalArgumentException("flap static files must be one of Flap." + STATIC_FILES);
        }

        SharedPreferences prefs = manager.prefs;
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String localeString = locale.toString();
        String resolvedLocale = FlapClient.resolveLocale(lang, localeString);

        if (assetName == "contentGuide.json") {
            // overrides of the language and locale used for the content guide, used if set
            resolvedLocale = prefs.getString("content_guide_language", resolvedLocale);
            localeString = prefs.getString("content_guide_locale", localeString);
        }

        // Example: services.json on an en_US device with version 2.1.5 gives
        // "services.json-en-en_US-2.1.5", so a change of locale or app version yields a new key.
        return assetName + '-' + resolvedLocale + '-' + localeString + '-' + getAppVersion();
    }

    public final String buildUrl(String path, SectionStore user, Object... params) {
        SharedPreferences prefs = manager.prefs;
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String localeString = locale.toString();
        // The content guide locale is sent on every URL and falls back to the device locale.
        String cgLocale = prefs.getString("content_guide_locale", localeString);
        String resolvedLocale = FlapClient.resolveLocale(lang, localeString);

        StringBuilder sb = new StringBuilder(128);
        // Example: buildUrl("/v1/usage/up", null) gives baseUrl +
        // "/v1/usage/up/0?userid=0&udid=...", with the uid in both the path and the query.
        sb.append(baseUrl);
        sb.append(path);
        sb.append('/');
        sb.append((user == null ? 0 : user.uid));
        sb.append(StringUtil.format(
                "?userid=%s&udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f&locale_cg=%s",
                (user == null ? 0 : user.uid),
                manager.getUdid(),
                manager.getTrackingUuid(),
                getAppVersion(),
                UrlUtil.encode(getUserAgent()),
                resolvedLocale,
                localeString,
                FlipboardApplication.instance.getScreenDiagonal(),
                cgLocale
        ));
        return appendParams(sb, params);
    }


    // params come in name/value pairs; a Boolean before a pair includes the pair only when true
    private String appendParams(StringBuilder sb, Object... params) {
        // A false flag skips itself and the pair after it (i advanced once, then 2 more), e.g.
        // false,"subscribe",true is dropped whole.
        for (int i = 0; i < params.length; ) {
            // params must hold whole pairs plus any flags; a dangling name makes the next index
            // read past the end of the array and throw.
            Object name = params[i++];

            Object value;
            if (name instanceof Boolean) {
                if (Boolean.FALSE.equals(name)) {
                    i += 2;
                    continue;
                } else {
                    // A true flag is skipped over, e.g. true,"subscribe",true adds
                    // "&subscribe=true".
                    name = params[i++];
                }
            }

            value = params[i++];
            if (value == null) {
                // skip this parameter
            } else if (Object[].class.isAssignableFrom(value.getClass())) {
                // Array values repeat the name for each element, e.g. "oid", {"a","b"} gives
                // "&oid=a&oid=b".
                for (Object o : (Object[]) value) {
                    sb.append("&")
                            .append(name)
                            .append('=')
                            .append(UrlUtil.encode(o.toString()));
                }
            } else if (List.class.isAssignableFrom(value.getClass())) {
                // A null element (an item without an id, such as a pagebox) is dropped as well.
                for (Object o : (List) value) {
                    if (o != null) {
                        sb.append("&")
                                .append(name)
                                .append('=')
                                .append(UrlUtil.encode(o.toString()));
                    }
                }
            } else {
                // Any other value is added once through toString, so Boolean true becomes "true".
                sb.append("&")
                        .append(name)
                        .append('=')
                        .append(UrlUtil.encode(value.toString()));
            }
        }

        // These flags follow all params on every URL built through this method.
        if (manager.flipsterEnabled) {
            sb.append("&flipster=1");
        }

        if (FlipboardManager.isChinaRelease) {
            sb.append("&variant=china");
        }
        return sb.toString();
    }
}
