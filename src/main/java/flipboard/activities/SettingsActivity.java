/*
 * Builds and runs a settings screen whose list is made of sections, each a header row followed by
 * its setting rows, all stored in one SharedPreferences file named "flipboard_settings".
 * buildSettingsItems fills the sections list, SettingsAdapter flattens it into list positions, and
 * onItemClick either flips a boolean preference for checkbox rows or hands the click to the row's
 * own onClick. Dialog-based settings are built by id in onCreateDialog and fed by the current
 * preference values. Preference writes come back through onSharedPreferenceChanged, which applies
 * fullscreen, orientation, logging and mode changes and records whether the app must force-exit
 * when the screen pauses.
 */
package flipboard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.ThemedDialogBuilder;
import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.Analytics;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the preference listener and the list click listener, so preference
 * writes made from rows or dialogs come back into onSharedPreferenceChanged while the screen is
 * resumed.
 */
public class SettingsActivity extends FlipboardActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener {
    /**
     * Choices for the cache size setting; defaultCacheSize is one of these entries.
     */
    public static final String[] cacheSizes = new String[]{"32MB", "64MB", "128MB", "256MB", "512MB"};
    /**
     * Default base URL for the server URL dialog, chosen once at class load by the isChinaRelease
     * flag.
     */
    public static final String defaultServerUrl = FlipboardManager.isChinaRelease ? "https://api-cn.example" : "https://api.example";
    /**
     * Default for the "enable_ads" checkbox in the debug section: ads start on unless
     * isChinaRelease is set.
     */
    public static final boolean enableAdsDefault = !FlipboardManager.isChinaRelease;
    public static final String defaultCacheSize;
    /**
     * Default for the "animate_gifs" checkbox, tied to the device's highMemoryDevice flag.
     */
    public static final boolean animateGifsDefault = FlipboardApplication.highMemoryDevice;

    /**
     * Rebuilt from scratch by each buildSettingsItems call; the adapter reads it on every count
     * and lookup, so it must be set before the adapter is attached.
     */
    ArrayList<SettingsSection> sections;
    SettingsAdapter adapter;
    /**
     * Holds the "flipboard_settings" preferences; every checkbox, dialog and listener in this
     * class reads and writes this one instance.
     */
    SharedPreferences prefs2;

    /**
     * Counts taps on header rows; only the fifth tap can trigger the tablet upgrade, and later
     * taps go past 5 and never trigger it again.
     */
    private int tabletUpgradeTapCount;
    /**
     * Labels for volumeFlipDelays, built in buildSettingsItems so they follow the current locale;
     * index i labels volumeFlipDelays[i].
     */
    String[] volumeDelayLabels;
    /**
     * Stored "volume_flip_delay" values; the dialog works with indexes into this array, so its
     * order must match volumeDelayLabels.
     */
    final int[] volumeFlipDelays = {100, 500, 1500};
    /**
     * Stored "font_size" values in percent, index-aligned with fontSizeLabels.
     */
    final int[] fontSizePercents = {80, 100, 125, 150};
    String[] fontSizeLabels;
    private String[] textOverrideLabels;
    /**
     * Labels for the analytics dialog; the chosen index is the value kept under
     * "analytics_tracker", default 0.
     */
    String[] analyticsLabels;

    /**
     * Set when the application mode changes TV mode, or when "enable_ads" or "enable_audio"
     * changes; onPause then force-exits the app.
     */
    boolean appModeOrAdsChanged;
    /**
     * Font size index captured each time the items are built, for comparing against later choices.
     */
    int initialFontSizeIndex;
    /**
     * Text override mode when the screen was created; onPause compares against it to decide
     * whether to force an exit.
     */
    int initialTextOverrideMode;
    // Settings change requiring restart
    boolean needsRestart;

    static {
        // larger default cache size on API 11 and above
        defaultCacheSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? "128MB" : "64MB";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the activity is already finishing, so the content view and adapter
        // are then never created.
        if (!isFinishing()) {
            setContentView(LayoutRes.settings);
            FLActionBar actionBar = (FLActionBar) findViewById(IdRes.actionbar);
            actionBar.configure(true, true);

            FLLabelTextView l = (FLLabelTextView) findViewById(IdRes.settings_title);
            l.setText(getText(StringIds.settings_title));

            ListView listView = (ListView) findViewById(IdRes.listview);
            prefs2 = getSharedPreferences("flipboard_settings", MODE_PRIVATE);
            // Outside TV mode the stored application mode is forced to 0 before anything reads it;
            // in onSharedPreferenceChanged 0 is the value that locks the screen to portrait.
            if (!FlipboardApplication.instance.isTvMode()) {
                prefs2.edit().putInt("application_mode", 0).commit();
            }
            // Items must exist before the adapter is created, since the adapter reads sections for
            // its row count.
            buildSettingsItems();
            // Recorded after the preferences are open so onPause can detect a text override change
            // made while the screen was up.
            initialTextOverrideMode = getTextOverrideMode();

            adapter = new SettingsAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Builds the display, services, debug and logging sections in list order, replacing any
     * earlier list, so it can be called again after a tablet upgrade or when a service settings
     * screen returns. The debug and logging sections appear only when flipsterEnabled is true.
     */
    private void buildSettingsItems() {
        // A fresh list, so repeated calls never duplicate rows.
        sections = new ArrayList<SettingsSection>();
        volumeDelayLabels = new String[]{getString(StringIds.fast), getString(StringIds.normal), getString(StringIds.slow)};
        fontSizeLabels = new String[]{getString(StringIds.font_size_small), getString(StringIds.font_size_medium), getString(StringIds.font_size_large), getString(StringIds.font_size_huge)};
        textOverrideLabels = new String[] {
                "off"                   ,
                "short text"            ,
                "long text"             ,
                "long german word"      ,
                "hyphenated words"      ,
                "newlines"              ,
                "weird"                 ,
                "spacing"
        };
        analyticsLabels = new String[]{"Google Analytics", "Off - no logging"};

        // settings section
        SettingsSection section = new SettingsSection(this, getString(StringIds.settings_hdr));
        sections.add(section);
        AppVersionSettingsItem appVersionItem = new AppVersionSettingsItem(this, getString(StringIds.about));
        section.items.add(appVersionItem);
        FlipboardWebsiteItem flipboardWebsiteItem = new FlipboardWebsiteItem(this, getString(StringIds.flipboard_web));
        section.items.add(flipboardWebsiteItem);

        // preferences section
        section = new SettingsSection(this, getString(StringIds.settings_display));
        sections.add(section);
        ClearImageCacheItem clearCacheItem = new ClearImageCacheItem(this, getString(StringIds.clear_image_cache));
        section.items.add(clearCacheItem);
        // The GIF setting row is left out when isChinaRelease is set.
        if (!FlipboardManager.isChinaRelease) {
            GifSettingsItem gifSettings = new GifSettingsItem(this, getString(StringIds.enable_animated_gifs));
            section.items.add(gifSettings);
        }
        FontSizeItem fontSizeSetting = new FontSizeItem(this, getString(StringIds.font_size_title));
        section.items.add(fontSizeSetting);
        // Offline mode is offered only to a signed-in user whose session has a profile.
        if (!flipboardManager.getUserSession().isAnonymous() && flipboardManager.getUserSession().getProfile() != null) {
            OfflineModeItem offline = new OfflineModeItem(this, getString(StringIds.enable_offline_mode));
            section.items.add(offline);
        }
        // gridview thumbnails item
        GridThumbnailsItem gridviewThumbnailsSetting = new GridThumbnailsItem(this, getString(StringIds.enable_highres_grid_thumbnails));
        section.items.add(gridviewThumbnailsSetting);

        // showStatusUpdates item
        SettingsItem statusUpdatesSetting = new SettingsItem(this, getString(StringIds.show_status_updates), "show_status_updates", true);
        section.items.add(statusUpdatesSetting);

        // animated gifs item
        if (FlipboardApplication.highMemoryDevice) {
            SettingsItem animatedGifsSetting = new SettingsItem(this, getString(StringIds.animate_gifs_in_gridview), "animate_gifs", animateGifsDefault);
            section.items.add(animatedGifsSetting);
        }

        SettingsItem showHints = new SettingsItem(this, getString(StringIds.show_hints), "show_hints", true);
        section.items.add(showHints);

        ShortSpacingItem shortspacingSetting = new ShortSpacingItem(this, getString(StringIds.enable_short_spacing));
        section.items.add(shortspacingSetting);
        SmartInterestItem smartinterestSetting = new SmartInterestItem(this, getString(StringIds.smart_interest));
        section.items.add(smartinterestSetting);

        TileRefreshItem tileRefreshSetting = new TileRefreshItem(this, getString(StringIds.android_tile_refresh));
        section.items.add(tileRefreshSetting);

        ClearFlipmagHistoryItem clearFlipmagHistorySetting = new ClearFlipmagHistoryItem(this, getString(StringIds.clear_flipmag_history));
        section.items.add(clearFlipmagHistorySetting);

        // Captured here, so each rebuild resets the baseline font size index to the stored value.
        initialFontSizeIndex = getFontSizeIndex();
        SettingsItem fullscreenSetting = new SettingsItem(this, getString(StringIds.show_notification_bar), "fullscreen", false);
        section.items.add(fullscreenSetting);

        // After a tablet upgrade the application mode row moves here; otherwise it is only
        // reachable in the debug section further down.
        if (FlipboardApplication.instance.upgradedToTablet) {
            addApplicationModeItem(section);
        }

        // Services section: only logged-in services are considered.
        List<ConfigService> loggedInSections = flipboardManager.getLoggedInServices();
        if (loggedInSections.size() > 0) {
            List<ConfigService> sectionsWithSettings = null;
            // only services that have a settings class get an entry
            for (ConfigService section2 : loggedInSections) {
                // Builds a class name from the service id with its first letter upper-cased, for
                // example id "mail" gives "flipboard.settings.Mail".
                String className = StringUtil.format("flipboard.settings.%s%s", section2.id.substring(0, 1).toUpperCase(), section2.id.substring(1));
                try {
                    // Used only as a presence check: if the class loads the service has settings,
                    // and a ClassNotFoundException drops it silently.
                    Class.forName(className);
                    // The list is created lazily, so it stays null when no service has a settings
                    // class and no section is added.
                    if (sectionsWithSettings == null) {
                        sectionsWithSettings = new ArrayList<ConfigService>();
                    }
                    sectionsWithSettings.add(section2);
                } catch (ClassNotFoundException ex) {
                }
            }
            if (sectionsWithSettings != null && sectionsWithSettings.size() > 0) {
                section = new SettingsSection(this, getString(StringIds.services));
                sections.add(section);
                for (ConfigService sectionWithSettings : sectionsWithSettings) {
                    // The "flipboard" service is skipped even if its settings class exists, so the
                    // section header can appear with fewer rows than sectionsWithSettings holds.
                    if (!sectionWithSettings.id.equals("flipboard")) {
                        Account account = flipboardManager.getUserSession().getAccount(sectionWithSettings.id);
                        // The row carries the account's screen name as its second text and the
                        // service and account for its click handling.
                        SettingsItem item = new ServiceSettingsItem(this, sectionWithSettings.getTitle(),
                                account.getScreenName(), sectionWithSettings, account);
                        item.subtitle = sectionWithSettings.getSettingsSubtitle();
                        section.items.add(item);
                    }
                }
            }
        }

        // Debug rows exist only when flipsterEnabled is true, and the logging section below shares
        // the same condition.
        if (flipboardManager.flipsterEnabled) {
            section = new SettingsSection(this, getString(StringIds.debug_hdr));
            sections.add(section);
            DisableFlipsterItem flipster = new DisableFlipsterItem(this, "Disable Flipster");
            section.items.add(flipster);

            // animated gifs item
            if (!FlipboardApplication.highMemoryDevice) {
                SettingsItem animatedGifsSetting = new SettingsItem(this, getString(StringIds.animate_gifs_in_gridview), "animate_gifs", animateGifsDefault);
                section.items.add(animatedGifsSetting);
            }

            // Volume button switch pages
            SettingsItem volumeButtonFlipSetting = new SettingsItem(this, getString(StringIds.enable_volume_button_flip), "volume_button_flip", false);
            section.items.add(volumeButtonFlipSetting);

            // limit TOC
            SettingsItem limitToc = new SettingsItem(this, getString(StringIds.limit_toc_pages), "limit_toc_pages", true);
            section.items.add(limitToc);

            // enable ads
            section.items.add(new SettingsItem(this, "Enable ads", "enable_ads", enableAdsDefault));
            // show hit rects for ads
            section.items.add(new SettingsItem(this, "Show clickrect for ads", "show_hitrects_for_ads", false));
            // disable the ad frequency cap
            section.items.add(new SettingsItem(this, "Disable ad frequency cap", "disable_ad_frequency_cap", false));
            section.items.add(new SettingsItem(this, "Local ad manager", "use_local_admanager", false));
            section.items.add(new AdManagerLocationItem(this, "Ad manager location"));
            section.items.add(new SettingsItem(this, "Use Flipmag Proxy", "use_flipmag_proxy", false));
            section.items.add(new FlipmagProxyHostItem(this, "Flipmag proxy host"));
            // RSS HTML override
            section.items.add(new RssHtmlItem(this, "RSS HTML"));

            // cache location and size
            section.items.add(new CacheConfigItem(this, "Cache configuration"));

            // reset for server
            ResetForServerItem resetForServerItem = new ResetForServerItem(this, getString(StringIds.reset_for_server));
            section.items.add(resetForServerItem);

            // orientation
            FlipOrientationItem orientationSetting = new FlipOrientationItem(this, getString(StringIds.flip_orientation)
            );
            section.items.add(orientationSetting);

            // Complements the earlier upgradedToTablet check so the mode row is added in exactly
            // one section.
            if (!FlipboardApplication.instance.upgradedToTablet) {
                addApplicationModeItem(section);
            }

            // force locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                LocaleOverrideItem forceLocaleSetting = new LocaleOverrideItem(this, "Locale Override");
                section.items.add(forceLocaleSetting);
            }

            // location override
            LocationOverrideItem locationOverrideItem = new LocationOverrideItem(this, "Location Override");
            section.items.add(locationOverrideItem);

            // first launch
            SettingsItem doFirstLaunchSetting = new SettingsItem(this, "Force first launch", "do_first_launch", false);
            section.items.add(doFirstLaunchSetting);

            // overflow button
            SettingsItem alwaysShowOverflow = new SettingsItem(this, "Always show overflow button", "always_show_overflow", false);
            section.items.add(alwaysShowOverflow);

            // server url
            ServerUrlItem serverUrlSetting = new ServerUrlItem(this, getString(StringIds.server_url));
            section.items.add(serverUrlSetting);

            // analytics tracker
            AnalyticsItem analyticsItem = new AnalyticsItem(this, "Analytics");
            section.items.add(analyticsItem);

            // redirect usage for monitoring
            SettingsItem usageRedirectPrompt = new SettingsItem(this, "Redirect usage for monitoring", "usage_redirect_for_monitoring", false);
            section.items.add(usageRedirectPrompt);

            // usage server url
            UsageServerUrlItem usageServerUrlSetting = new UsageServerUrlItem(this, getString(StringIds.usage_server_url));
            section.items.add(usageServerUrlSetting);

            // crash
            CrashItem crashItem = new CrashItem(this, "Crash");
            section.items.add(crashItem);

            // show rate me prompt now
            RateMePromptItem prompt = new RateMePromptItem(this, "Show rate me prompt now");
            section.items.add(prompt);

            // freeze feeds
            SettingsItem frezzeFeeds = new SettingsItem(this, "freeze feeds", "freeze_feeds", false);
            section.items.add(frezzeFeeds);

            // ignore hint time based frequency cap
            SettingsItem ignoreHintTimeFreqCapitem = new SettingsItem(this, "Ignore Hint Time Frequency Cap", "ignore_hint_time_freq_cap", false);
            section.items.add(ignoreHintTimeFreqCapitem);

            // enable all hints
            SettingsItem enableAllHintsItem = new SettingsItem(this, "Enable All Hints", "enable_all_hints", false);
            section.items.add(enableAllHintsItem);

            // wipe hints usage
            WipeHintsItem wipeHintsItem = new WipeHintsItem(this, "Wipe Hints Usage");
            section.items.add(wipeHintsItem);

            SettingsItem audioSettings = new SettingsItem(this, "Enable audio", "enable_audio", true);
            section.items.add(audioSettings);

            // logging section
            section = new SettingsSection(this, getString(StringIds.logging));
            sections.add(section);
            // Adds one checkbox per logger, keyed "log_" plus the logger name, which
            // onSharedPreferenceChanged strips again to find the logger.
            for (String tag : AppLog.getLoggerNames()) {
                SettingsItem logging = new SettingsItem(this, tag, "log_" + tag, false);
                section.items.add(logging);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the stored fullscreen and application mode values by calling the listener
        // directly, since registering alone does not report values that already exist.
        onSharedPreferenceChanged(prefs2, "fullscreen");
        onSharedPreferenceChanged(prefs2, "application_mode");
        // Registered only while resumed; onPause removes it, so changes made while paused are not
        // applied here.
        prefs2.registerOnSharedPreferenceChangeListener(this);
        // Forces all rows to be redrawn so checkboxes reflect values that may have changed while
        // the screen was away.
        adapter.notifyDataSetInvalidated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered first so no listener callback runs during or after the possible forced exit
        // below.
        prefs2.unregisterOnSharedPreferenceChangeListener(this);

        // Text override mode is compared against initialTextOverrideMode, which is recorded in
        // onCreate; a changed mode forces an exit.
        if ((needsRestart || (initialTextOverrideMode != getTextOverrideMode()) || appModeOrAdsChanged)) {
            FlipboardApplication.forceExit();
        }
    }

    @Override protected void onDestroy() {
        // Logs the session's settings before the activity is torn down.
        logSessionSettings();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks are ignored entirely while a sync is running.
        if (!flipboardManager.isSyncing()) {
            // View type 0 is a section header; every header tap counts toward the tablet upgrade,
            // whichever header it is.
            if (adapter.getItemViewType(position) == 0) {
                ++tabletUpgradeTapCount;
                // The upgrade needs exactly the fifth tap, TV mode, and no earlier upgrade; it
                // saves "tabletUpgrade" in the manager's preferences, sets the flag, and reports a
                // usage event with version, system and screen details.
                if (tabletUpgradeTapCount == 5 && FlipboardApplication.instance.isTvMode() && !FlipboardApplication.instance.upgradedToTablet) {
                    getToaster().show(getString(StringIds.tablet_upgrade_message));
                    FlipboardManager.instance.prefs.edit().putBoolean("tabletUpgrade", true).commit();
                    AppLog.MAIN.info("tablet upgrade");
                    FlipboardApplication.instance.upgradedToTablet = true;
                    UsageEvent event = new UsageEvent("tabletupgrade-from-settings");
                    event.set("appVersion", FlipboardApplication.instance.getVersionInfo());
                    event.set("system", FlipboardApplication.instance.getSystemInfo());
                    event.set("screen", FlipboardApplication.instance.describeScreen(getResources().getDisplayMetrics()));
                    event.submit();
                    // Rebuilt because upgradedToTablet moves the application mode row into the
                    // display section.
                    buildSettingsItems();
                    adapter.notifyDataSetChanged();
                }
            }

            // Header rows reach this point too; a section is a SettingsItem, so its own isCheckbox
            // and onClick decide what happens.
            SettingsItem item = adapter.getSettingsItem(position);
            if (item.isCheckbox) {
                // Writes the negation of the current value, using the row's default when unset;
                // for example "show_hints" unset reads true and is stored as false. The commit
                // notifies the listener, which applies side effects such as logger changes.
                prefs2.edit().putBoolean(item.prefKey, !prefs2.getBoolean(item.prefKey, item.defaultValue)).commit();
                CheckBox checkBox = (CheckBox) findViewById(IdRes.check);
                checkBox.setChecked(prefs2.getBoolean(item.prefKey, item.defaultValue));
                // Redraws rows so each checkbox shows the stored value.
                adapter.notifyDataSetChanged();
            } else {
                item.onClick();
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Fullscreen is applied with window flags, so the change takes effect at once on this
        // window.
        if (key.equals("fullscreen")) {
            if (sharedPreferences.getBoolean("fullscreen", false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (key.equals("application_mode")) {
            // Default 2 here, so only an explicit 0 locks portrait; any other mode lets the user
            // rotate.
            if (prefs2.getInt("application_mode", 2) == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            // TV mode is compared before and after reloading the mode from the preferences; only
            // an actual change marks the app for a forced exit.
            boolean previousTvMode = FlipboardApplication.instance.isTvMode();
            FlipboardApplication.instance.loadApplicationMode(sharedPreferences);
            if (previousTvMode != FlipboardApplication.instance.isTvMode()) {
                appModeOrAdsChanged = true;
            }
        } else if (key.equals("enable_ads") || key.equals("enable_audio")) {
            appModeOrAdsChanged = true;
        } else if (key.equals("enable_all_hints")) {
            // Turning "enable_all_hints" on or off reloads the Analytics instance.
            Analytics.instance.reload();
        }
        // keys are "log_" followed by the logger name
        if (key.startsWith("log")) {
            // substring(4) drops the four-character "log_" prefix, for example "log_net" enables
            // or disables logger "net" per the stored boolean.
            AppLog.getLogger(key.substring(4)).setEnabled(sharedPreferences.getBoolean(key, false));
        }
    }

    @Override
    public void onBackPressed() {
        // Simply finishes the activity.
        finish();
    }

    @Override
    final String getPageId() {
        return "settings";
    }

    /**
     * Shared by the display and debug sections, which call it under opposite upgradedToTablet
     * conditions.
     */
    private void addApplicationModeItem(SettingsSection section) {
        ApplicationModeItem modeItem = new ApplicationModeItem(this, getString(StringIds.application_mode));
        section.items.add(modeItem);
    }

    /**
     * Builds the dialog for each id through the themed builder; single-choice dialogs open with
     * the stored value selected, and ids it does not know fall through to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        AlertDialog.Builder builder = new ThemedDialogBuilder(this);
        switch (id) {
            case 100: {
                builder.setTitle(StringIds.window_delay);
                // The initial selection comes from getVolumeFlipDelayIndex; a stored delay not in
                // volumeFlipDelays gives -1, so no choice is shown as checked.
                builder.setSingleChoiceItems(volumeDelayLabels, getVolumeFlipDelayIndex(), new VolumeDelayChoiceListener(this));
                dialog = builder.create();
                break;
            }
            case 101: {
                // orientation
                builder.setTitle(StringIds.flip_orientation);
                CharSequence[] labels = new CharSequence[]{getString(StringIds.portrait),
                        getString(StringIds.landscape), getString(StringIds.orientation_auto)};

                // The stored "flip_orientation" value is used directly as the index: 0 portrait, 1
                // landscape, 2 automatic, with 2 as the default.
                builder.setSingleChoiceItems(labels, prefs2.getInt("flip_orientation", 2), new FlipOrientationChoiceListener(this));
                dialog = builder.create();
                break;
            }
            case 102: {
                builder.setTitle(StringIds.application_mode);
                CharSequence[] labels = new CharSequence[]{getString(StringIds.phone_application_mode), getString(StringIds.tablet_application_mode)};
                // The stored mode is capped at the last label, so the default 2 shows index 1, the
                // tablet label, as selected.
                builder.setSingleChoiceItems(labels, Math.min(labels.length - 1, prefs2.getInt("application_mode", 2)), new ApplicationModeChoiceListener(this));
                dialog = builder.create();
                break;
            }
            // Text entry dialogs share one pattern: the field is prefilled with the stored value
            // or its default, OK and Default get listeners holding the field, and Cancel has no
            // listener so it only dismisses.
            case 103: {
                builder.setTitle(StringIds.enter_server_url);

                final EditText input = new EditText(this);
                input.setText(prefs2.getString("server_baseurl", defaultServerUrl));
                builder.setView(input);

                builder.setPositiveButton("OK", new ServerUrlOkListener(this, input));
                builder.setNeutralButton("Default", new ServerUrlDefaultListener(this, input));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            // Same text-entry pattern for the "flipmag_proxy_server" host.
            case 104: {
                builder.setTitle("Enter host url");

                final EditText input = new EditText(this);
                input.setText(prefs2.getString("flipmag_proxy_server", "http://cdn.example/mag-beta/mag"));
                builder.setView(input);

                builder.setPositiveButton("OK", new FlipmagProxyOkListener(this, input));
                builder.setNeutralButton("Default", new FlipmagProxyDefaultListener(this, input));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case 105: {
                builder.setTitle(StringIds.font_size_title);
                // A stored font size outside fontSizePercents gives index -1, leaving no size
                // checked.
                builder.setSingleChoiceItems(fontSizeLabels, getFontSizeIndex(), new FontSizeChoiceListener(this));
                dialog = builder.create();
                break;
            }
            case 106: {
                builder.setTitle("Text Override Mode");
                // The stored mode is used directly as an index into textOverrideLabels, 0 meaning
                // off.
                builder.setSingleChoiceItems(textOverrideLabels, getTextOverrideMode(), new TextOverrideChoiceListener(this));
                dialog = builder.create();
                break;
            }
            case 107: {
                builder.setTitle("Analytics");
                builder.setSingleChoiceItems(analyticsLabels, prefs2.getInt("analytics_tracker", 0), new AnalyticsChoiceListener(this));
                dialog = builder.create();
                break;
            }
            case 108: {
                builder.setTitle("Locale Override");
                final String localeCustomOverrideText = "Custom...";
                // Index 0 means no override and the last entry opens a custom input, so the loop
                // below starts at 1.
                String[] localeOverrides = {
                        "System Provided", "en_US", "en_UK", "en_AU", "en_CA", "fr_FR", "de_DE", "es_ES", "it_IT", "nl_NL",
                        "ja_JP", "zh_CN", "zh_TW", "zh_HK", "ko_KR", "pt_BR", "pt_PT",
                        localeCustomOverrideText
                };
                String currentOverride = prefs2.getString("locale_override", null);
                int currentSelection = 0;
                // Finds the preset that matches the stored override; for example "fr_FR" gives
                // selection 6.
                for (int i = 1; i < localeOverrides.length; i++) {
                    if (localeOverrides[i].equals(currentOverride)) {
                        currentSelection = i;
                    }
                }
                // Selection stays 0 when nothing is stored, when "System Provided" is stored, or
                // when the stored locale is not a preset.
                if (currentSelection == 0) {
                    // The locale is set to something that isn't a preset
                    if (currentOverride != null && !currentOverride.equals(localeOverrides[0])) {
                        // A non-preset value such as "sv_SE" is put first in a one-longer copy, so
                        // selection 0 now shows that value and "System Provided" moves to index 1.
                        String[] tempLocales = new String[localeOverrides.length + 1];
                        tempLocales[0] = currentOverride;
                        for (int i = 0; i < localeOverrides.length; i++) {
                            tempLocales[i + 1] = localeOverrides[i];
                        }
                        localeOverrides = tempLocales;
                    }
                }

                // The listener gets the array in use, which may be the shifted copy, plus the
                // stored value, so it can map the chosen index back to a locale.
                builder.setSingleChoiceItems(localeOverrides, currentSelection, new LocaleChoiceListener(this, localeOverrides, currentOverride));
                dialog = builder.create();
                break;
            }
            case 109: {
                builder.setTitle("Location Override");
                // Shows "China" as checked whenever any location override is set, and "No
                // Override" otherwise.
                builder.setSingleChoiceItems(new CharSequence[]{"No Override", "China"}, (NetworkStatus.Connectivity.locationOverride == null ? 0 : 1), new LocationChoiceListener(this));
                dialog = builder.create();
                break;
            }
            // Same text-entry pattern; an empty field means no RSS HTML override is stored.
            case 110: {
                builder.setTitle("RSS HTML location");
                final EditText input = new EditText(this);
                input.setText(prefs2.getString("override_rss_html", ""));
                builder.setView(input);

                builder.setPositiveButton("OK", new RssHtmlOkListener(this, input));
                builder.setNeutralButton("Default", new RssHtmlDefaultListener(this, input));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case 111: {
                builder.setTitle("Ad manager location");

                final EditText input = new EditText(this);
                input.setText(prefs2.getString("admanager_location", "http://cdn.example/mag-beta/mag/adManager.js"));
                builder.setView(input);

                builder.setPositiveButton("OK", new AdManagerOkListener(this, input));
                builder.setNeutralButton("Default", new AdManagerDefaultListener(this, input));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case 113: {
                builder.setTitle(StringIds.android_tile_refresh);
                CharSequence[] options;
                // Only the third label differs between releases; the index values match either
                // way.
                if (FlipboardManager.isChinaRelease) {
                    options = new CharSequence[]{getString(StringIds.android_tile_refresh_never), getString(StringIds.android_tile_refresh_ondemand), getString(StringIds.android_tile_refresh_automatically)};
                } else {
                    options = new CharSequence[]{getString(StringIds.android_tile_refresh_never), getString(StringIds.android_tile_refresh_ondemand), getString(StringIds.android_tile_refresh_default)};
                }
                // Maps the download mode to an index: "enabled" to 0, "ondemand" to 1, "disabled"
                // to 2; any other mode gives -1 and no option is checked.
                String mode = NetworkStatus.Connectivity.getDownloadMode();
                int value = 0;
                if (!mode.equals("enabled")) {
                    if (mode.equals("ondemand")) {
                        value = 1;
                    } else if (mode.equals("disabled")) {
                        value = 2;
                    } else {
                        value = -1;
                    }
                }
                builder.setSingleChoiceItems(options, value, new TileRefreshChoiceListener(this));
                dialog = builder.create();
                break;
            }
            case 114: {
                builder.setTitle(StringIds.enter_usage_server_url);

                final EditText input = new EditText(this);
                input.setText(prefs2.getString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080"));
                builder.setView(input);

                builder.setPositiveButton("OK", new UsageServerOkListener(this, input));
                builder.setNeutralButton("Default", new UsageServerDefaultListener(this, input));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            default:
                dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    /**
     * Index of the stored delay in volumeFlipDelays, default 500 giving index 1, or -1 when the
     * stored value is not listed.
     */
    final int getVolumeFlipDelayIndex() {
        return indexOfValue(volumeFlipDelays, prefs2.getInt("volume_flip_delay", 500));
    }

    final int getFontSizeIndex() {
        // 100 percent is the default, index 1, which is labelled medium in fontSizeLabels.
        return indexOfValue(fontSizePercents, prefs2.getInt("font_size", 100));
    }

    private int getTextOverrideMode() {
        return prefs2.getInt("text_override_mode", 0);
    }

    /**
     * Linear search that stops at the first match; for example {100, 500, 1500} with 500 returns
     * 1, and 700 returns -1.
     */
    private static int indexOfValue(int[] values, int value) {
        int index = -1;
        for (int i = 0; index < 0 && i < values.length; i++) {
            if (values[i] == value) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Opens the per-service settings screen with the section title, profile image, screen name and
     * service id as extras; the request code is 10.
     */
    public static void openServiceSettings(Activity activity, String sectionTitle, String serviceName, Account account) {
        Intent intent = new Intent(activity, ServiceSettingsActivity.class);
        intent.putExtra("account_name", sectionTitle);
        intent.putExtra("account_image", account.getProfileImage());
        intent.putExtra("account_username", account.getScreenName());
        intent.putExtra("account_id", serviceName);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 10 from the opened screen triggers a rebuild so service rows reflect
        // account changes.
        if (resultCode == 10) {
            buildSettingsItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists each section as a header row (view type 0) followed by its rows (view type 1).
     */
    final class SettingsAdapter extends BaseAdapter {
        /**
         * Each section takes one header row plus one row per item; sections of 2 and 3 items give
         * 2 + 1 + 3 + 1 = 7 rows.
         */
        @Override
        public int getCount() {
            int count = 0;
            for (SettingsSection section : sections) {
                count += 1 + section.items.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getSettingsItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the list recycle header and item views separately, so getView
            // never receives a view of the other layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A position past the end yields null, which is not a section and so reports type 1.
            return getSettingsItem(position) instanceof SettingsSection ? 0 : 1;
        }

        /**
         * The row at the position: a section for a header row, or one of its items.
         */
        SettingsItem getSettingsItem(int position) {
            // Walks sections, using up one position for each header and then the section's items;
            // with a first section of 2 items, position 3 becomes 2, is not below 2, drops to 0,
            // and returns the second section's header.
            for (SettingsSection section : sections) {
                if (position == 0) {
                    return section;
                }
                position--;
                if (position < section.items.size()) {
                    return section.items.get(position);
                }
                position -= section.items.size();
            }
            return null;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SettingsItem item = getSettingsItem(position);
            // A reused view already has this row's type, so inflating only when it is null is
            // enough.
            if (getItemViewType(position) == 0) {
                if (view == null) {
                    view = getLayoutInflater().inflate(LayoutRes.settings_header, null);
                }
                ((TextHost) view.findViewById(IdRes.header_title)).setText(item.getText());
            } else {
                if (view == null) {
                    view = getLayoutInflater().inflate(LayoutRes.settings_item, null);
                }
                ((TextHost) view.findViewById(IdRes.item_title)).setText(item.getText());
                TextHost subtitleView = (TextHost) view.findViewById(IdRes.item_subtitle);
                String subtitle = item.getSubtitle();
                // The subtitle line is hidden when the item has no subtitle, so reused rows do not
                // keep an old one.
                if (subtitle != null) {
                    subtitleView.setText(subtitle);
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
                CheckBox checkBox = (CheckBox) view.findViewById(IdRes.check);
                // The checkbox reads the stored preference with the row's default on every draw;
                // rows without a checkbox hide it.
                if (item.isCheckbox) {
                    checkBox.setChecked(prefs2.getBoolean(item.prefKey, item.defaultValue));
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }
}
