package flipboard.util;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import flipboard.activities.DetailActivity;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.gui.PageStateListener;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.ActionBarStyle;
import flipboard.io.DownloadManager;
import flipboard.io.ImageSource;
import flipboard.model.ConfigService;
import flipboard.service.Account;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Android helpers: preferences, views, intents, the display, the device and its ids.
 */
public final class AndroidUtil {
    /** URLs in plain text, e.g. of a post. */
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;
    /** Links written in a status: an http(s) URL up to the next white space. */
    public static final Pattern LINK_PATTERN = Pattern.compile("https?://\\S+");

    /** Set by the manager at start; read again with {@link #refreshDisplayMetrics()}. */
    public static DisplayMetrics displayMetrics;
    /** How many page images are kept in memory: more on devices with a large heap. */
    public static int pageImageCacheSize = Runtime.getRuntime().maxMemory() >= (64L << 20) ? 6 : 3;

    private static Point displaySize;
    private static final Map<View, Integer> pageOffsets = new WeakHashMap<View, Integer>();

    private AndroidUtil() {
    }

    static Context app() {
        return FlipboardApplication.instance;
    }

    // preferences

    /**
     * Saves the edits in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Saves the edits before returning.
     */
    public static boolean commit(SharedPreferences.Editor editor) {
        return editor.commit();
    }

    // background work

    /**
     * Runs the task on the shared thread pool, so tasks do not wait for each other.
     */
    @SuppressWarnings("unchecked")
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Downloads the images of the URLs into the download cache and reports, once every download
     * has ended (on the main thread), the sources that are ready by URL; they are released after
     * the call.
     */
    public static void prefetchImages(List<String> urls, final flipboard.service.Callback<Object> callback) {
        final Map<String, ImageSource> ready = new LinkedHashMap<String, ImageSource>();
        final int[] pending = { urls.size() };
        if (pending[0] == 0) {
            callback.onSuccess(ready);
            return;
        }
        for (final String url : urls) {
            final ImageSource source = DownloadManager.instance.download(url);
            source.addListener(new ImagePrefetchListener(source, url, ready, pending, callback));
        }
    }

    // views

    /**
     * Sets the visibility if it differs; a null view is ignored.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(TextHost text, int visibility) {
        if (text instanceof View) {
            setVisibility((View) text, visibility);
        } else if (text != null) {
            text.setVisibility(visibility);
        }
    }

    /**
     * Shows HTML text (e.g. terms with links) with its links clickable.
     */
    public static void setLinkedText(TextView view, String html) {
        view.setText(Html.fromHtml(html));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Smooth text: anti-aliased with sub-pixel positions.
     */
    public static void applyPaintFlags(Paint paint) {
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * Calls back with the nearest ancestor of the view of that class, if there is one.
     */
    public static <T> void withAncestor(View view, Class<T> type, Callback<T> callback) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                callback.onResult(type.cast(parent));
                return;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Tells the page-state listeners inside a flippable page its offset from the current page (0
     * is the current page, negative ones come before it).
     */
    public static void applyPageOffset(View page, boolean animate, int offset) {
        synchronized (pageOffsets) {
            pageOffsets.put(page, offset);
        }
        dispatchPageState(page, page.getWindowToken() != null, offset);
    }

    /**
     * Tells every page-state listener under the view whether it is visible now, with the offset of
     * the page it is on.
     */
    public static void updateViewState(View root, boolean visible) {
        if (root != null) {
            dispatchPageState(root, visible, pageOffsetOf(root));
        }
    }

    private static int pageOffsetOf(View view) {
        synchronized (pageOffsets) {
            Object current = view;
            while (current instanceof View) {
                Integer offset = pageOffsets.get(current);
                if (offset != null) {
                    return offset;
                }
                current = ((View) current).getParent();
            }
        }
        return 0;
    }

    private static void dispatchPageState(View view, boolean visible, int offset) {
        if (view instanceof ViewGroup) {
            Integer own;
            synchronized (pageOffsets) {
                own = pageOffsets.get(view);
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                Integer childOffset;
                synchronized (pageOffsets) {
                    childOffset = pageOffsets.get(child);
                }
                dispatchPageState(child, visible, childOffset != null ? childOffset : (own != null ? own : offset));
            }
        }
        if (view instanceof PageStateListener) {
            ((PageStateListener) view).onStateChanged(visible, offset);
        }
    }

    /**
     * Whether a page at that offset should show its content: it is shown and is the current page
     * or next to it.
     */
    public static boolean isPageVisible(boolean visible, int offset) {
        return visible && Math.abs(offset) <= 1;
    }

    public static boolean isOnScreen(View view) {
        return view.getWindowToken() != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static boolean isTouchInsideView(MotionEvent event, View view) {
        if (view == null) {
            return false;
        }
        int[] location = getLocationOnScreen(view);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1] && y < location[1] + view.getHeight();
    }

    /**
     * Logs the view hierarchy, one view a line, indented by depth.
     */
    public static void dumpViews(View view) {
        dumpViews(view, 0);
    }

    private static void dumpViews(View view, int depth) {
        if (view == null) {
            return;
        }
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            indent.append("  ");
        }
        AppLog.MAIN.info("%s%s id=%d %dx%d at %d,%d visibility=%d", indent, view.getClass().getSimpleName(), view.getId(),
                view.getWidth(), view.getHeight(), view.getLeft(), view.getTop(), view.getVisibility());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dumpViews(group.getChildAt(i), depth + 1);
            }
        }
    }

    public static boolean isRightToLeft() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    // icons

    public static int getLikeIcon(ConfigService service, ActionBarStyle style) {
        return style == ActionBarStyle.INVERTED ? DrawableIds.socialIconInverted : DrawableIds.socialIcon;
    }

    public static int getLikeIcon(ConfigService service, boolean dark) {
        return dark ? DrawableIds.socialIconInverted : DrawableIds.socialIcon;
    }

    /**
     * A liked item (a like state other than 0) shows the highlighted icon.
     */
    public static int getLikeIcon(ConfigService service, boolean dark, int likeState, int likeCount) {
        if (likeState != 0) {
            return dark ? DrawableIds.highlightWhite : DrawableIds.highlightDark;
        }
        return getLikeIcon(service, dark);
    }

    public static int getHighlightIcon(ConfigService service, ActionBarStyle style) {
        return style == ActionBarStyle.INVERTED ? DrawableIds.highlightWhite : DrawableIds.highlightDark;
    }

    public static int getRepostIcon(ConfigService service, boolean dark) {
        return dark ? DrawableIds.flipIconInverted : DrawableIds.flipIcon;
    }

    public static int getShareIcon(ConfigService service, boolean dark) {
        return dark ? DrawableIds.shareWhite : DrawableIds.shareDark;
    }

    public static int getCommentIcon(boolean dark) {
        return dark ? DrawableIds.socialCardIconInverted : DrawableIds.socialCardIcon;
    }

    public static int getAuthorIcon(boolean dark) {
        return DrawableIds.placeholder_user_none;
    }

    /**
     * The icon of the account's service in lists.
     */
    public static int getServiceIconRes(Account account) {
        return DrawableIds.socialIcon;
    }

    public static int getServiceIcon(ConfigService service, boolean light) {
        return light ? DrawableIds.socialIcon : DrawableIds.socialIconInverted;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getSectionIcon(ConfigService service, boolean light) {
        return app().getResources().getDrawable(getServiceIcon(service, light));
    }

    // intents and links

    public static boolean canResolveIntent(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Opens the URL in the app's own web view.
     */
    public static void openInAppBrowser(Context context, String url) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("detail_open_url", UrlUtil.normalizeUrl(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the URL in the app that handles it (e.g. the browser); without one, in the app's own
     * web view.
     */
    public static void openUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(UrlUtil.normalizeUrl(url)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            openInAppBrowser(context, url);
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    // display

    public static void refreshDisplayMetrics() {
        displayMetrics = app().getResources().getDisplayMetrics();
    }

    /**
     * Reads the size of the default display again.
     */
    @SuppressWarnings("deprecation")
    public static void refreshDisplaySize() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        displaySize = size;
    }

    @SuppressWarnings("deprecation")
    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getScreenWidth() {
        if (displaySize == null) {
            refreshDisplaySize();
        }
        return displaySize.x;
    }

    public static int getScreenHeight() {
        if (displaySize == null) {
            refreshDisplaySize();
        }
        return displaySize.y;
    }

    public static int bytesPerPixel(Bitmap.Config config) {
        if (config == null) {
            return 4;
        }
        switch (config) {
        case ALPHA_8:
            return 1;
        case RGB_565:
        case ARGB_4444:
            return 2;
        default:
            return config.name().equals("RGBA_F16") ? 8 : 4;
        }
    }

    // device

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * A stable id of this device: the system's Android id, or one made up once and kept.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0 && !"9774d56d682e549c".equals(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    /**
     * The address of the first account on the device that has the form of an email, or null.
     */
    public static String getDeviceEmail() {
        try {
            for (android.accounts.Account account : AccountManager.get(app()).getAccounts()) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (SecurityException e) {
            AppLog.MAIN.warn("no access to the accounts: %s", e);
        }
        return null;
    }

    /**
     * When the installed package was built, as "yyyy-MM-dd HH:mm, Z", or "unknown".
     */
    public static String readBuildDate(FlipboardApplication app) {
        try {
            ZipFile apk = new ZipFile(app.getPackageCodePath());
            try {
                ZipEntry dex = apk.getEntry("classes.dex");
                if (dex != null && dex.getTime() > 0) {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm, Z", Locale.US).format(new Date(dex.getTime()));
                }
            } finally {
                apk.close();
            }
        } catch (IOException e) {
            AppLog.MAIN.warn("cannot read the build date: %s", e);
        }
        return "unknown";
    }

    /**
     * Whether the app may look for updates itself: not when a store installed it, which updates
     * it.
     */
    public static boolean allowsUpdateChecks(Activity activity) {
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        return installer == null || !installer.equals("com.android.vending");
    }

    /**
     * Whether the device can take the user to a store page to rate the app.
     */
    public static boolean isDeviceEligible() {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + app().getPackageName()));
        return canResolveIntent(app(), intent);
    }

    /**
     * Of two fixes, the better one: a much newer one, else the more accurate one.
     */
    public static Location getBetterLocation(Location a, Location b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        long age = a.getTime() - b.getTime();
        if (age > 2 * 60 * 1000L) {
            return a;
        }
        if (age < -2 * 60 * 1000L) {
            return b;
        }
        return a.getAccuracy() <= b.getAccuracy() ? a : b;
    }

    /**
     * Tells the partner apps that share the user (by broadcast) the current user ids; only apps
     * holding the app's signature permission USER_IDS receive it.
     *
     * @param service the service the user just signed in or out of, or null
     */
    public static void updateUserIds(String uid, String tuuid, String service) {
        Intent intent = userIdsIntent(uid, tuuid, service);
        app().sendBroadcast(intent, app().getPackageName() + ".permission.USER_IDS");
    }

    /**
     * Tells the partner apps that the user they named is not the app's user.
     */
    public static void notifyUidMismatch(String uid, String tuuid, String service) {
        Intent intent = userIdsIntent(uid, tuuid, service);
        intent.putExtra("uid_mismatch", true);
        app().sendBroadcast(intent, app().getPackageName() + ".permission.USER_IDS");
    }

    private static Intent userIdsIntent(String uid, String tuuid, String service) {
        Intent intent = new Intent(app().getPackageName() + ".action.USER_IDS");
        intent.putExtra("uid", uid);
        intent.putExtra("tuuid", tuuid);
        if (service != null) {
            intent.putExtra("logged_in_to_service", service);
        }
        return intent;
    }

    // files

    public static long getDirectorySize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Writes the image as a JPEG of at most maxBytes into the cache directory, scaled down as
     * needed, and returns the new file's path.
     */
    public static String encodeImageFile(Activity activity, String path, int maxBytes) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        // about 1/4 byte a pixel at JPEG quality 80 leaves room
        int sample = 1;
        while ((long) (bounds.outWidth / sample) * (bounds.outHeight / sample) / 4 > maxBytes) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File out = new File(activity.getCacheDir(), "upload-" + System.currentTimeMillis() + ".jpg");
        int quality = 80;
        while (true) {
            OutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            } finally {
                stream.close();
            }
            if (out.length() <= maxBytes || quality <= 30) {
                break;
            }
            quality -= 15;
        }
        bitmap.recycle();
        return out.getPath();
    }
}
