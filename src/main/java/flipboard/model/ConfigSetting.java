package flipboard.model;

import flipboard.json.JsonMap;

import java.util.List;

/**
 * The app settings the server gives in config.json: timeouts and intervals, push, the rating and
 * update prompts, the "happy user" rules, links and feature switches.
 */
public class ConfigSetting extends BaseModel {
    // sessions, refresh and paging
    /** Idle time after which a new session starts, in milliseconds. */
    public long sessionTimeout = 30 * 60 * 1000L;
    /** Seconds in the background after which the app drops its state (on mobile data / WiFi). */
    public long backgroundTimeout = 600;
    public long backgroundTimeoutWifi = 1800;
    /** Seconds between automatic refreshes. */
    public long refreshInterval = 3600;
    public int pageSize = 20;
    public int sectionLimit = 30;
    public int sectionLimitWithPage = 10;
    public int topStoryCount = 3;
    public int activeUserLaunchDays = 7;
    public List<String> userStateKeys;
    public JsonMap userStateDefaults;
    public List<CategoryRule> categoryRules;
    public List<MagazineCategory> magazineCategories;
    /** Seconds to wait before more items are loaded. */
    public float loadMoreDelay;

    // push
    public boolean enablePush;
    public String gcmSenderId;
    /** Seconds a push registration is kept before it is renewed. */
    public long pushRegistrationLifespan;

    // update and rating prompts
    public String appLatestVersion;
    public String appMinimumVersion;
    public int maxUpdateAlerts;
    public int minLaunchesForUpdateAlert;
    /** Seconds an outside app's feed request waits before it is answered with a timeout. */
    public int appUpdateAlertMessageKey = 10;
    public String rateUrl;
    public float rateLaterInterval;
    public float rateTimeInterval;
    public int rateLaunchInterval;
    public boolean rateOnlyHappyUsers;
    public int happyUserDaysSinceCrash;
    public int happyUserFlips;
    public int happyUserDetailViews;
    public boolean happyUserRequireDevice;
    public int happyUserServices;
    public int happyUserLaunches;
    public int happyUserSections;
    public boolean happyUserRequireFlipboardAccount;

    // first-run reminder and survey
    public boolean reminderEnabled;
    public int reminderMaxShown;
    public long reminderDelaySeconds;
    public long reminderIntervalSeconds;
    public boolean surveyEnabled;
    public String surveyUrl;

    // links
    public String termsOfUseUrl;
    public String privacyPolicyUrl;
    public String helpUrl;
    public String chinaUrl;
    public String maintenanceUrl;
    public String rssTemplateUrl;
    public String adManagerConfig;
    public String adManagerUrl;

    // web views and features
    public boolean useCustomAgent;
    /** Logs how long each flip takes to start after the touch. */
    public boolean trackFlipTimings;
    public boolean useReferer;
    /** The Referer sent by the web views, a format taking the page's host. */
    public String referer = "http://%s/";
    public boolean commentsDisabled;
    public String facebookReadPermissions = "";
    public String facebookPublishPermissions = "";

    public final String getReferer() {
        return referer;
    }
}
