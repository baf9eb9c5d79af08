/*
 * Sets up process-wide state when the app starts and answers device questions for the rest of the
 * app. The constructor registers the single instance. onCreate then reads the flipboard_settings
 * prefs to set loggers, locale, display mode, font scale and the build date, flags weak hardware,
 * updates launch and version counters in the FlipboardManager prefs, and loads the section layouts
 * that fit the screen. Most later getters read FlipboardManager.instance.prefs, so they need that
 * manager to exist, and findLayout needs onCreate to have loaded the layouts first. System memory
 * callbacks are passed on to registered observers as levels from 0 to 90.
 */
package flipboard.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import flipboard.io.ActionTracker;
import flipboard.io.UsageEvent;
import flipboard.json.JsonParser;
import flipboard.model.DebugSection;
import flipboard.model.PageImage;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.LayoutFactory;
import flipboard.util.Observable;
import flipboard.util.Observer;
import flipboard.util.TextUtil;
import flipboard.util.ValueObservable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class FlipboardApplication extends Application {
    /**
     * This is a singleton and the instance is set in the constructor.
     */
    public static FlipboardApplication instance;

    /**
     * True on API 13+ devices whose heap limit is above 63 MB.
     */
    public static final boolean highMemoryDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && Runtime.getRuntime().maxMemory() > 63L * 1024 * 1024;


    /**
     * Filled by loadLayouts near the end of onCreate and searched by findLayout. It stays null
     * until then, and also stays null if loading the asset fails.
     */
    public List<DebugSection> layouts;

    public LinkedHashMap<String, PageImage> sectionsByName;

    /**
     * Cached in prefs together with the versionCode it was read for, so it is re-read only after
     * the versionCode changes. isPastBuildCutoff treats null and the text unknown as having no
     * date.
     */
    private String buildDate;
    /**
     * Zero means the cutoff has not been computed yet; isPastBuildCutoff fills it in on first use.
     */
    private long buildCutoffTime;
    /**
     * Built once by getVersionInfo and then reused, so later changes to buildDate or the suffix
     * are not reflected.
     */
    private String versionInfo;
    /**
     * Width and height are captured once in onCreate and are not updated on a configuration
     * change.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Set by loadApplicationMode; this is the value stored and reported as "tablet".
     */
    private boolean tvMode;
    /**
     * Zero means not yet computed; see getScreenDiagonal.
     */
    private float screenDiagonalInches;
    /**
     * Set by reportAppLaunch and checked by reportLaunchOnce.
     */
    private boolean launchReported;
    /**
     * Wall-clock milliseconds taken at the start of onCreate.
     */
    public long startTime;
    /**
     * Read from the tabletUpgrade pref, so once it is set it stays true on every later launch.
     */
    public boolean upgradedToTablet;

    /**
     * Starts true; onCreate clears it if any of its CPU, screen-size or heap checks fails, and
     * nothing in the class sets it back to true.
     */
    private boolean performanceOk;

    private LayoutFactory layoutFactory;

    /**
     * -1 means /proc/meminfo has not been read yet; 0 means it was read but could not be parsed,
     * and that result is kept.
     */
    private long cachedMemTotal = -1;
    private final String layoutFileName = "section_layouts.json";
    public boolean reserved = false;

    private final boolean unusedFinal = false;

    /**
     * Zero is the smallest amount of memory being requested and 90 is the
     * largest value sent.
     */
    private Observable<FlipboardApplication, Integer, Object> memoryListeners;
    /**
     * Reuses FlipboardManager.instance when one exists, so onCreate does not build a second
     * manager.
     */
    private FlipboardManager dataService;

    /** This is Locale.getDefault()'s value at the moment we launched. */
    public final Locale defaultLocale;

    /**
     * Enforces a single instance: a second construction throws IllegalStateException and leaves
     * instance pointing at the first one. It also records the default locale before onCreate can
     * replace it with locale_override or the US locale.
     */
    public FlipboardApplication() {
        super();

        if (instance == null) {
            instance = this;
        } else {
            throw new IllegalStateException("More than one MainApp instance!");
        }

        performanceOk = true;
        // Observers are notified with this application as the source.
        memoryListeners = new ValueObservable<FlipboardApplication, Integer, Object>(this);

        // Remember the original default Locale as the launching locale.
        defaultLocale = Locale.getDefault();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        SharedPreferences prefs = getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);

        // Each pref named log_<name> turns a logger on or off. For example, log_net=true enables
        // AppLog.getLogger("net"), because substring(4) strips the "log_" prefix.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("log_")) {
                AppLog.getLogger(key.substring(4)).setEnabled(prefs.getBoolean(key, false));
            }
        }

        if (!prefs.contains("installed_version")) {
            "store".equals("internal");
        }

        // Runs before the small-screen check below, so on the listed Samsung models that check
        // sees the forced normal size.
        fixSamsungConfig(getResources().getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String localeStr = prefs.getString("locale_override", null);
            if (localeStr != null) {
                AppLog.MAIN.warn("overriding locale: %s", localeStr);
                // When there is no underscore, the language is copied as the country. For "fr",
                // cutAt becomes 2 and the string becomes "fr_FR", giving Locale("fr", "FR"). For
                // "pt_BR", the split at index 2 gives "pt" and "BR".
                int cutAt = localeStr.indexOf('_');
                if (cutAt < 0) {
                    cutAt = localeStr.length();
                    localeStr += "_" + localeStr.toUpperCase();
                }
                Locale locale = new Locale(localeStr.substring(0, cutAt), localeStr.substring(cutAt + 1));
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Updates the base context's resources so that resource lookups use the overridden
                // locale.
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }

        }
        // Resets analytics_tracker to 0 on every launch.
        AndroidUtil.commit(prefs.edit().putInt("analytics_tracker", 0));

        // Must come before fixArabicLocale and the tablet-upgrade block, because both read tvMode.
        loadApplicationMode(prefs);
        fixArabicLocale();

        // create a new data service only if needed
        dataService = FlipboardManager.instance != null ? FlipboardManager.instance : new FlipboardManager(this);

        // The CPU check runs only when there is no cpu1 directory, i.e. on single-core devices.
        // The maximum frequency is read in kHz; 780000 or less (780 MHz) counts as too slow. An
        // unreadable file gives "unknown" or null, and Long.parseLong throws NumberFormatException
        // on either, which is logged and leaves performanceOk unchanged.
        File cpu1 = new File("/sys/devices/system/cpu/cpu1");
        if (!cpu1.exists()) {
            try {
                long speed = Long.parseLong(readFileLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
                if (speed <= 780000) {
                    AppLog.MAIN.warn("processor too slow %dMhz", speed / 1000);
                    performanceOk = false;
                }
            } catch (NumberFormatException e) {
                AppLog.MAIN.warn("Exception in cpu speed check %s", e);
            }
        }

        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            AppLog.MAIN.warn("screen size too small");
            performanceOk = false;
            break;
        }
        // A heap limit under 32 MB also marks the device as underpowered.
        if (Runtime.getRuntime().maxMemory() < 32 * 1024 * 1024) {
            AppLog.MAIN.warn("heap size too small: %d mB", Runtime.getRuntime().maxMemory() / 1024 / 1024);
            performanceOk = false;
        }

        // The two literals differ, so the default is false and only an explicit true pref enables
        // flipster. A false pref does not clear a flag that was already set.
        if (prefs.getBoolean("flipster", "store".equals("internal"))) {
            dataService.flipsterEnabled = true;
        }
        applyFontScale();

        // Stays 0 if the package lookup fails.
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.MAIN.warn(e);
        }
        // A cached date is reused only when it was stored for the current versionCode. If the
        // cached date is null, it is read again and saved on every launch.
        if (prefs.getInt("build_date_version", 0) == version) {
            buildDate = prefs.getString("build_date", null);
        }
        if (buildDate == null) {
            buildDate = AndroidUtil.readBuildDate(this);
            AndroidUtil.commit(prefs.edit().putString("build_date", buildDate).putInt("build_date_version", version));
        }

        // Clearing the cutoff makes isPastBuildCutoff recompute it from the buildDate just loaded.
        buildCutoffTime = 0;

        // Set the time of the first launch on a device.
        if (FlipboardManager.instance.prefs.getLong("firstLaunchTime", 0L) == 0L) {
            // Stores milliseconds since the epoch, and only when no nonzero value exists yet.
            AndroidUtil.commit(FlipboardManager.instance.prefs.edit().putLong("firstLaunchTime", System.currentTimeMillis()));
        }
        // Count this launch, in all and for this version (saveLaunchedVersion below starts a new
        // version at 1).
        AndroidUtil.commit(FlipboardManager.instance.prefs.edit()
                .putInt("launchCount", FlipboardManager.instance.prefs.getInt("launchCount", 0) + 1)
                .putInt("currentVersionLaunchCount", FlipboardManager.instance.prefs.getInt("currentVersionLaunchCount", 0) + 1));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        String versionName = FlipboardManager.instance.getAppVersionName();
        String oldVersionName = FlipboardManager.instance.prefs.getString("lastLaunchedVersion", null);
        // The version is also saved on the first launch, because the stored name is null then.
        if (!versionName.equals(oldVersionName)) {
            FlipboardManager.instance.saveLaunchedVersion(versionName);
        }
        String versionMinor = FlipboardManager.instance.getAppVersion();

        String oldVersionMinor = FlipboardManager.instance.prefs.getString("lastLaunchedMinorVersion", null);
        if (!versionMinor.equals(oldVersionMinor)) {
            FlipboardManager.instance.saveMinorVersion(versionMinor);
        }

        upgradedToTablet = FlipboardManager.instance.prefs.getBoolean("tabletUpgrade", false);
        // Runs once, on the first launch in tv mode, while the "tablet" pref is still unset.
        // launchCount was already incremented above, so a value above 1 means the app ran before
        // in phone mode. For example, two phone-mode launches followed by a tablet launch give 3,
        // which marks an upgrade and sends the event.
        if (tvMode && !FlipboardManager.instance.prefs.getBoolean("tablet", false)) {
            SharedPreferences.Editor edit = FlipboardManager.instance.prefs.edit();
            edit.putBoolean("tablet", true);
            if (getLaunchCount() > 1) {
                edit.putBoolean("tabletUpgrade", true);
                AppLog.MAIN.warn("tablet upgrade");
                upgradedToTablet = true;

                final UsageEvent event = new UsageEvent("tabletupgrade");
                event.set("appVersion", getVersionInfo());
                event.set("system", getSystemInfo());
                event.set("screen", describeScreen(metrics));
                event.submit();
            }
            AndroidUtil.commit(edit);
        }

        // loadLayouts throws a RuntimeException if the asset cannot be read, which aborts startup
        // here.
        loadLayouts();
        // After the increment above, a count of 1 means this is the first launch ever.
        if (getLaunchCount() <= 1) {
            UsageEvent.logEvent("helloworld");

            ActionTracker.instance.setEnabled(true);
        }
    }

    /**
     * Repeats the Samsung, font and Arabic-locale adjustments for the new configuration.
     * loadApplicationMode and the cached screen size are not redone, so tvMode and
     * screenWidth/Height keep their launch values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        applyFontScale();
        fixSamsungConfig(newConfig);
        fixArabicLocale();
    }

    /**
     * Example: font_size 120 at density 2.0 gives 1.2 × 2.0 × 8 = 19.2, which rounds to 19, so
     * scaledDensity becomes 19/8 = 2.375. The default of 100 gives density itself rounded to
     * eighths.
     */
    public final void applyFontScale() {
        // Applies the font size preference to scaledDensity, rounded to steps of .125.
        float scale = getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getInt("font_size", 100) / 100f;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = Math.round(scale * metrics.density * 8f) / 8f;
    }

    public final String getBuildDate() {
        return buildDate;
    }

    /**
     * The result has the form versionName/versionCode, app version, build date, plus optional ",
     * china" and suffix parts, e.g. "2.1/123,<appVersion>,<buildDate>". It needs
     * FlipboardManager.instance, and if called before onCreate sets buildDate it stores "null" for
     * the date permanently.
     */
    public final String getVersionInfo() {
        if (versionInfo == null) {
            PackageInfo pkg = null;
            try {
                pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.MAIN.warn(e);
            }
            versionInfo = (pkg == null ? "null" : pkg.versionName + "/" + pkg.versionCode) + "," + FlipboardManager.instance.getAppVersion() + "," + buildDate;
            if (FlipboardManager.isChinaRelease) {
                versionInfo += ", china";
            }
            if (FlipboardManager.instance.versionSuffix != null) {
                versionInfo += ", " + FlipboardManager.instance.versionSuffix;
            }
        }
        return versionInfo;
    }

    /**
     * For example "4.4.2/19": the release name, then the SDK level as a string.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE + "/" + Build.VERSION.SDK;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + "," + Build.MODEL;
    }

    /**
     * Disk figures are for /data: total is blockCount × blockSize, and used is total minus
     * freeBlocks × blockSize. Memory is the heap in use out of the heap limit. Each of the three
     * cpufreq values is the first line of its file, or "unknown" if the file cannot be read.
     */
    public final String getSystemInfo() {
        StatFs fs = new StatFs("/data");
        long blockSize = fs.getBlockSize();
        long totalSpace = fs.getBlockCount() * blockSize;
        long usedSpace = totalSpace - (fs.getFreeBlocks() * blockSize);
        Runtime runtime = Runtime.getRuntime();
        return "cpus=" + runtime.availableProcessors() + ",mem=" + TextUtil.formatFileSize(runtime.totalMemory() - runtime.freeMemory()) + "/" + TextUtil.formatFileSize(runtime.maxMemory()) + ",disk="
                + TextUtil.formatFileSize(usedSpace) + "/" + TextUtil.formatFileSize(totalSpace) + ",cpufreq(min,max,cur)="
                + readFileLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq") + "," + readFileLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") + ","
                + readFileLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq") + ",MemTotal=" + getTotalMemory();
    }

    /**
     * Only the first line of /proc/meminfo is read. For example, "MemTotal:   2048000 kB" becomes
     * "memtotal:2048000kb", the text between index start+9 and "kb" is 2048000, and × 1024 gives
     * 2097152000 bytes. If either marker is missing, 0 is cached and the file is not read again.
     */
    public final long getTotalMemory() {
        if (cachedMemTotal < 0) {
            String content = readFileLine("/proc/meminfo").replaceAll(" ", "").toLowerCase();
            int start = content.indexOf("memtotal:");
            int end = content.indexOf("kb");
            if (start >= 0 && end >= 0) {
                String numStr = content.substring(start + 9, end);
                cachedMemTotal = Long.parseLong(numStr) * 1024;
            } else {
                cachedMemTotal = 0;
            }
        }
        return cachedMemTotal;
    }

    /**
     * Returns the file's first line, "unknown" if any exception occurs, or null for an empty file,
     * since readLine returns null at end of stream.
     */
    private static String readFileLine(String filename) {
        String result = "unknown";
        try {
            FileReader f = new FileReader(filename);
            BufferedReader r = new BufferedReader(f);
            result = r.readLine();
            r.close();
            f.close();
        } catch (Exception e) {
        }
        return result;
    }

    public final String getScreenInfo() {
        return describeScreen(getResources().getDisplayMetrics());
    }

    /**
     * Produces a line such as
     * "size=normal,4.589,720x1280,density=xhigh,320.0x320.0,densityDpi=320,density=2.0,scaledDensity=2.0".
     * Size buckets and densities without a named case are written as raw numbers. The density key
     * appears twice: first the bucket name, then the float scale.
     */
    public final String describeScreen(DisplayMetrics metrics) {
        float diagonal = computeDiagonal(metrics);

        String size = null;
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            size = "small";
            break;
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            size = "normal";
            break;
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            size = "large";
            break;
        case 4: // Configuration.SCREENLAYOUT_SIZE_XLARGE:
            size = "xlarge";
            break;
        default:
            size = String.valueOf(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        }

        String densität = null;
        switch (metrics.densityDpi) {
        case DisplayMetrics.DENSITY_LOW:
            densität = "low";
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            densität = "medium";
            break;
        case DisplayMetrics.DENSITY_HIGH:
            densität = "high";
            break;
        case 320: // DisplayMetrics.DENSITY_XHIGH:
            densität = "xhigh";
            break;
        case 213: // DisplayMetrics.DENSITY_TV:
            densität = "tv";
            break;
        default:
            densität = String.valueOf(metrics.densityDpi);
        }
        String result = "size=" + size + "," + diagonal + "," + metrics.widthPixels + "x" + metrics.heightPixels + ",density=" + densität + "," + metrics.xdpi + "x" + metrics.ydpi + ",densityDpi="
                + metrics.densityDpi + ",density=" + metrics.density + ",scaledDensity=" + metrics.scaledDensity;
        return result;
    }

    /**
     * Computes the screen diagonal once and caches it for later calls.
     */
    public final float getScreenDiagonal() {
        // Zero is the "not computed" marker, so a diagonal that really computes to 0 would be
        // recomputed on every call.
        if (screenDiagonalInches == 0) {
            screenDiagonalInches = computeDiagonal(getResources().getDisplayMetrics());
        }
        return screenDiagonalInches;
    }

    /**
     * Example: a 720x1280 screen at 320 dpi on both axes is 2.25 by 4.0 inches, giving sqrt(5.0625
     * + 16) ≈ 4.589. That is just under the 4.6 mid-size threshold.
     */
    private static float computeDiagonal(DisplayMetrics metrics) {
        // screen diagonal in inches from pixel size and dpi
        float x = metrics.widthPixels / metrics.xdpi;
        float y = metrics.heightPixels / metrics.ydpi;
        return (float) Math.sqrt(x * x + y * y);
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Defaults to 1 when the pref is unset; onCreate increments the count before any later read.
     */
    public static int getLaunchCount() {
        return FlipboardManager.instance.prefs.getInt("launchCount", 1);
    }

    public static long getFirstLaunchTime() {
        return FlipboardManager.instance.prefs.getLong("firstLaunchTime", System.currentTimeMillis() / 1000);
    }

    public static int getVersionLaunchCount() {
        return FlipboardManager.instance.prefs.getInt("currentVersionLaunchCount", 1);
    }

    public final boolean isPerformanceOk() {
        return performanceOk;
    }

    /**
     * @return true once the current time is past the cutoff, one day before the build date.
     */
    public final boolean isPastBuildCutoff() {
        // buildDate is parsed with the pattern "yyyy-MM-dd HH:mm, Z", e.g. "2013-05-10 14:30,
        // -0700", and the cutoff is 86,400,000 ms earlier. It is computed lazily once, and a parse
        // failure falls through to the fixed fallback below.
        long now = System.currentTimeMillis();
        // fixup date and cutoff time
        if (buildCutoffTime == 0) {
            if (buildDate != null && !buildDate.equals("unknown")) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm, Z");
                    buildCutoffTime = df.parse(buildDate).getTime() - 24 * 60 * 60 * 1000;
                } catch (ParseException e) {
                }
            }
            if (buildCutoffTime == 0) {
                buildCutoffTime = 1354320000000L; // 2012-12-01 UTC
            }
        }
        return now > buildCutoffTime;
    }

    public final boolean isMidSizeScreen() {
        return getScreenDiagonal() >= 4.6f;
    }

    /**
     * Any screen that counts as a large tablet (6.5 inches or more) also counts as mid-size (4.6
     * or more).
     */
    public final boolean isLargeTablet() {
        return getScreenDiagonal() >= 6.5f;
    }

    public final boolean isTvMode() {
        return tvMode;
    }

    public final boolean isPhoneMode() {
        return !tvMode;
    }

    /**
     * application_mode 1 forces tv mode, 2 (the default) takes the screenIsTabletSized boolean
     * resource, and any other value means phone mode. Either TV feature check below then forces tv
     * mode regardless of the pref. For example, mode 0 on a device reporting com.google.android.tv
     * still gives true.
     */
    public final void loadApplicationMode(SharedPreferences prefs) {
        int mode = prefs.getInt("application_mode", 2);
        this.tvMode = mode == 1;

        if (mode == 2) { // auto detect mode
            tvMode = getResources().getBoolean(ResourceIds.screenIsTabletSized);
        }

        if (getPackageManager().hasSystemFeature("com.google.android.tv")) {
            tvMode = true;
        }

        // GoogleTV detection
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) && getPackageManager().hasSystemFeature("android.hardware.faketouch")) {
            tvMode = true;
        }
    }

    /**
     * flip_orientation 1 disables rotation, 2 (the default) disables it only in tv mode, and any
     * other value allows it.
     */
    public final boolean allowsRotation() {
        int flipOrientation = FlipboardManager.instance.prefs.getInt("flip_orientation", 2);
        boolean autoDetectRotation = true;
        if (2 == flipOrientation) {
            if (tvMode) {
                autoDetectRotation = false;
            }
        } else if (1 == flipOrientation) {
            autoDetectRotation = false;
        }
        return autoDetectRotation;
    }

    public final void addMemoryListener(Observer<FlipboardApplication, Integer, Object> observer) {
        memoryListeners.addObserver(observer);
    }

    /**
     * Sent as level 90, the same as TRIM_MEMORY_COMPLETE.
     */
    @Override
    public void onLowMemory() {
        AppLog.MAIN.warn("holy cow, onLowMemory called !!!!!!!!!!!!!!!!!!!");
        memoryListeners.notifyObservers(90, null);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        // Only these four levels are forwarded, as 0, 25, 50 and 90; any other trim level notifies
        // no one.
        switch (level) {
        case TRIM_MEMORY_UI_HIDDEN: {
            memoryListeners.notifyObservers(0, null);
            break;
        }
        case TRIM_MEMORY_BACKGROUND: {
            memoryListeners.notifyObservers(25, null);
            break;
        }
        case TRIM_MEMORY_MODERATE: {
            memoryListeners.notifyObservers(50, null);
            break;
        }
        case TRIM_MEMORY_COMPLETE: {
            memoryListeners.notifyObservers(90, null);
            break;
        }
        }
    }

    /**
     * The alarm is held by the system AlarmManager, so it outlives the process. About 200 ms after
     * System.exit(2), it starts the calling activity's class again.
     */
    public final void restartApp(Activity activity) {
        AlarmManager mgr = ((AlarmManager) getSystemService(ALARM_SERVICE));
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, PendingIntent.getActivity(activity, 0, new Intent(this, activity.getClass()), 0));
        System.exit(2);
    }

    public static void forceExit() {
        System.exit(2);
    }

    /**
     * Physical size in dp is pixels ÷ dpi × 160. For example, 720x1280 at 320 xdpi/ydpi gives
     * 360x640. A landscape 1280x720 screen gives 640x360, which is swapped to the same 360x640, so
     * width is always the shorter side. The bounds are strict, so a screen exactly at a layout's
     * min or max is excluded.
     */
    private void loadLayouts() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // screen size in dp computed from the physical size
        int widthDP = (int) ((metrics.widthPixels / metrics.xdpi) * 160);
        int heightDP = (int) ((metrics.heightPixels / metrics.ydpi) * 160);
        List<DebugSection> allLayouts;

        int width = 0;
        int height = 0;
        int swappedWidth = 0;
        int swappedHeight = 0;

        width = metrics.widthPixels;
        height = metrics.heightPixels;

        if (metrics.widthPixels > metrics.heightPixels) {
            // normalize "widthDP"/"heightDP" to be portrait style
            swappedWidth = heightDP;
            swappedHeight = widthDP;
        } else {
            swappedWidth = widthDP;
            swappedHeight = heightDP;
        }

        width = swappedWidth;
        height = swappedHeight;

        try {
            InputStream stream = getAssets().open(layoutFileName);
            try {
                allLayouts = new JsonParser(stream).readSectionLayouts();
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            AppLog.MAIN.error("Could not load layouts file, creating a backup 1 up layout");
            AppLog.MAIN.error(e);
            throw new RuntimeException("Unable to load layout file");
        }

        layouts = new ArrayList<DebugSection>();
        for (DebugSection layout : allLayouts) {
            if (width > layout.minWidth && width < layout.maxWidth && height > layout.minHeight && height < layout.maxHeight) {
                layouts.add(layout);
            }
        }
    }

    /**
     * Matches case-insensitively and returns the first match in file order. It returns null when
     * nothing matches or layoutName is null. It needs layouts to have been loaded, or the loop
     * throws on the null list.
     */
    public final DebugSection findLayout(String layoutName) {
        DebugSection layout = null;
        for (DebugSection x : layouts) {
            if (x.name.equalsIgnoreCase(layoutName)) {
                layout = x;
                break;
            }
        }
        return layout;
    }

    @Override
    public void startActivity(Intent intent) {
        // Overriding the method is to catch startActivity calls
        // from Application context (rather than from an Activity context).
        AppLog.MAIN.warn("Starting Activity from Application context, we probably don't want this. Adding FLAG_ACTIVITY_NEW_TASK so we don't crash");
        // The flag is added to the caller's own Intent object, on every start made through this
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    /**
     * Applies only before API 11 and only to Samsung models whose lowercased model name contains
     * one of these substrings. The "note" check matches any such model name. The configuration
     * passed in is changed in place.
     */
    private void fixSamsungConfig(Configuration config) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            String lowerModel = Build.MODEL.toLowerCase();
            if (lowerModel.contains("n7000") || lowerModel.contains("note") || lowerModel.contains("sgh-i717") || lowerModel.contains("shv-e160") || lowerModel.contains("sgh-t879")) {
                // Lock screen layout to normal (2).
                config.screenLayout = Configuration.SCREENLAYOUT_SIZE_NORMAL;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * reportAppLaunch sets launchReported itself, so a direct call to it also suppresses later
     * calls here.
     */
    public final void reportLaunchOnce() {
        if (!launchReported) {
            reportAppLaunch();
        }
    }

    public final void reportAppLaunch() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final UsageEvent event = new UsageEvent("applaunch");
        event.set("appVersion", getVersionInfo());
        event.set("system", getSystemInfo());
        event.set("screen", describeScreen(metrics));
        event.set("tablet", tvMode);
        if (upgradedToTablet) {
            event.set("tabletupgrade", true);
        }
        event.setAction("appLaunch");
        TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String operator = telephonyManager.getNetworkOperatorName();
            if (operator != null) {
                event.set("operator", operator);
            }
            // PHONE_TYPE_NONE and any unlisted phone type add no "phone" field.
            switch (telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                event.set("phone", "gsm");
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                event.set("phone", "cdma");
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                event.set("phone", "sip");
                break;
            }
        }
        event.submit();
        launchReported = true;
    }

    /**
     * Creates the factory only once; the usage event is logged only on that first creation.
     */
    public final LayoutInflater.Factory2 getLayoutFactory() {
        if (layoutFactory == null) {
            layoutFactory = new LayoutFactory();
            UsageEvent.logEvent("unwanted.workaround_for_samsung_411_crash");
        }
        return layoutFactory;
    }

    /**
     * In TV mode, switches to the US locale when the configured language is Arabic.
     */
    private void fixArabicLocale() {
        // Depends on tvMode, so in onCreate it must run after loadApplicationMode. On API 17+,
        // setLocale also updates the layout direction, whereas the plain field assignment does
        // not.
        if (isTvMode() && getResources().getConfiguration().locale.getLanguage().equals("ar")) {
            Locale.setDefault(Locale.US);
            Configuration config = getResources().getConfiguration();
            Locale locale = Locale.US;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
