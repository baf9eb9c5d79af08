/*
 * Tracks how many metered articles the user has opened in the current period for each service, and
 * decides whether an item may be shown. Each service gets its own SharedPreferences file, cached
 * by ensurePreferences, which the other methods call first. The file holds the running count, the
 * period start, and one timestamp per read link keyed by stripScheme. recordItemRead writes those
 * entries, getItemsReadThisPeriod clears them when the period rolls over, and getMeteringState and
 * getMeterMessage read them to choose access and to build the status text.
 */
package flipboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class MeteringManager {
    static AppLog log = AppLog.getLogger("metering");
    /**
     * Null until the first ensurePreferences call, then one entry per service name.
     */
    public static Map<String, SharedPreferences> preferencesByName;

    /**
     * Clears every metering key of the service: the count, the period start and all read-link
     * timestamps.
     */
    public static void clearMetering(Context context, String service) {
        ensurePreferences(context, service);
        preferencesByName.get(service).edit().clear().commit();
    }

    /**
     * Returns a script that sets window.flipboardMagazineData.meterMessage, or null when the item
     * is unmetered, has no author account, the user has a premium account for it, there is no
     * status template, or the count is zero.
     */
    public static String getMeterMessage(Context context, FeedItem2 item) {
        if (item.metered) {
            ConfigService authorService = item.getAuthorAccount();
            if (authorService != null) {
                int itemsReadThisPeriod;
                Account account = FlipboardManager.instance.getUserSession().getAccount(authorService.id);
                if ((account == null || !account.isPremiumAccount())) {
                    itemsReadThisPeriod = getItemsReadThisPeriod(context, item.service);
                    ensurePreferences(context, item.service);
                    // A link not yet recorded is counted as if it were being read now. For
                    // example, 3 recorded reads become 4, and the template gets 4 and
                    // meteringMaxArticles.
                    if (!preferencesByName.get(item.service).contains(stripScheme(item.sourceLink))) {
                        itemsReadThisPeriod++;
                    }
                } else {
                    return null;
                }
                ConfigService currentService = item.getAuthorAccount();
                if (currentService != null) {
                    String roadblockStatus = getRoadblockStatus(currentService);
                    if (roadblockStatus != null && itemsReadThisPeriod > 0) {
                        return StringUtil.format("window.flipboardMagazineData = { \"meterMessage\": \"%s\" };", StringUtil.format(roadblockStatus, Integer.valueOf(itemsReadThisPeriod), Integer.valueOf(authorService.meteringMaxArticles)));
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null or "day" meteringPeriod gives the day text, "week" gives the week text, and any other
     * value gives the month text.
     */
    public static String getRoadblockExplanation(ConfigService service) {
        if (service.meteringPeriod == null || service.meteringPeriod.equals("day")) {
            return FlipboardManager.instance.getLocalizedString("NYTMeteringRoadblockExplanationDay");
        }
        return service.meteringPeriod.equals("week") ? FlipboardManager.instance.getLocalizedString("NYTMeteringRoadblockExplanationWeek") : FlipboardManager.instance.getLocalizedString("NYTMeteringRoadblockExplanationMonth");
    }

    /**
     * Uses the same period mapping as getRoadblockExplanation, for the template that
     * getMeterMessage fills with the read count and the maximum.
     */
    public static String getRoadblockStatus(ConfigService service) {
        if (service.meteringPeriod == null || service.meteringPeriod.equals("day")) {
            return FlipboardManager.instance.getLocalizedString("NYTMeteringStatusDay");
        }
        return service.meteringPeriod.equals("week") ? FlipboardManager.instance.getLocalizedString("NYTMeteringStatusWeek") : FlipboardManager.instance.getLocalizedString("NYTMeteringStatusMonth");
    }

    /**
     * Decides access in this order: FULL for a null or unmetered item or any service but the one
     * checked below; FULL for a premium account; FULL when this link was read within the grace
     * period; otherwise COUNTED while the count is below meteringMaxArticles, else NONE.
     */
    public static MeteringState getMeteringState(Context context, FeedItem2 item) {
        int itemsReadThisPeriod;
        MeteringState meteringState = MeteringState.NONE;
        if (item != null && item.metered && item.service != null && item.service.equals("nytimes")) {
            Account account = FlipboardManager.instance.getUserSession().getAccount("nytimes");
            if (account != null && account.isPremiumAccount()) {
                AppLog appLog = log;
                meteringState = MeteringState.FULL;
            } else {
                ensurePreferences(context, item.service);
                ConfigService authorService = FlipboardManager.instance.getOrCreateService(item.service);
                SharedPreferences preferences = preferencesByName.get(item.service);
                String stripScheme = stripScheme(item.sourceLink);
                // A stored timestamp means this link was read before, and a reread within the
                // grace period is free.
                if (preferences.contains(stripScheme)) {
                    AppLog appLog2 = log;
                    Object[] objArr = new Object[] { stripScheme };
                    long j = preferences.getLong(stripScheme, -1L);
                    long currentTimeMillis = System.currentTimeMillis() - j;
                    System.out.println(currentTimeMillis);
                    System.out.println(authorService.meteringGracePeriod * 1000L);
                    // meteringGracePeriod is in seconds, so a grace of 3600 allows a reread up to
                    // 3,600,000 ms after the first read.
                    if (currentTimeMillis > authorService.meteringGracePeriod * 1000L) {
                        AppLog appLog3 = log;
                        Object[] objArr2 = new Object[] { Long.valueOf(currentTimeMillis) };
                        // An expired entry is dropped, so the next recordItemRead counts this link
                        // again.
                        AndroidUtil.apply(preferences.edit().remove(stripScheme));
                    } else {
                        meteringState = MeteringState.FULL;
                    }
                }
                itemsReadThisPeriod = getItemsReadThisPeriod(context, item.service);
                // A free reread stays FULL, and only other reads are checked against the limit.
                // With a maximum of 10, a count of 9 gives COUNTED and a count of 10 gives NONE.
                if (meteringState == MeteringState.NONE && itemsReadThisPeriod < authorService.meteringMaxArticles) {
                    AppLog appLog4 = log;
                    Object[] objArr3 = new Object[] { Integer.valueOf(itemsReadThisPeriod), Integer.valueOf(authorService.meteringMaxArticles) };
                    meteringState = MeteringState.COUNTED;
                }
            }
        } else {
            AppLog appLog5 = log;
            meteringState = MeteringState.FULL;
        }
        AppLog appLog6 = log;
        Object[] objArr4 = new Object[] { meteringState };
        return meteringState;
    }

    /**
     * Records only the first read of a metered link that has an author account. Rereads of a link
     * already stored leave the count alone.
     */
    public static void recordItemRead(Context context, FeedItem2 item) {
        if (item.metered && item.getAuthorAccount() != null) {
            int itemsReadThisPeriod;
            ensurePreferences(context, item.service);
            SharedPreferences preferences = preferencesByName.get(item.service);
            String itemKey = stripScheme(item.sourceLink);
            if (!preferences.contains(itemKey)) {
                // getItemsReadThisPeriod runs first, so a period that has rolled over is cleared
                // before one is added.
                itemsReadThisPeriod = getItemsReadThisPeriod(context, item.service) + 1;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("items_read_this_period", itemsReadThisPeriod);
                long currentTimeMillis = System.currentTimeMillis();
                edit.putLong(itemKey, currentTimeMillis);
                // The period starts at the first read recorded after a reset, not at a calendar
                // boundary.
                if (!preferences.contains("start_of_period")) {
                    edit.putLong("start_of_period", currentTimeMillis);
                }
                AndroidUtil.apply(edit);
                AppLog appLog = log;
                Object[] objArr = new Object[] { Integer.valueOf(itemsReadThisPeriod) };
            }
        }
    }

    /**
     * Opens each service's preferences file once and caches it; a null service gives a file name
     * ending in "null".
     */
    private static void ensurePreferences(Context context, String service) {
        if (preferencesByName == null) {
            preferencesByName = new HashMap(10);
        }
        if (!preferencesByName.containsKey(service)) {
            preferencesByName.put(service, context.getSharedPreferences("shared_prefs_metering_" + service, Context.MODE_PRIVATE));
        }
    }

    /**
     * Returns the stored count, first clearing the count and the period start once the period is
     * over. With no start recorded nothing is cleared, and the count defaults to 0.
     */
    public static int getItemsReadThisPeriod(Context context, String service) {
        ensurePreferences(context, service);
        SharedPreferences preferences = preferencesByName.get(service);
        if (preferences.contains("start_of_period")) {
            long j = preferences.getLong("start_of_period", 0L);
            ConfigService orCreateService = FlipboardManager.instance.getOrCreateService(service);
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(j);
            Calendar instance2 = Calendar.getInstance();
            // Calendar field: 6 = DAY_OF_YEAR, 3 = WEEK_OF_YEAR, 2 = MONTH
            int i = !(orCreateService.meteringPeriod == null || orCreateService.meteringPeriod.equals("day")) ? orCreateService.meteringPeriod.equals("week") ? 3 : 2 : 6;
            // The period is over when the chosen field has advanced by meteringPeriodCount or
            // more, or when the year (Calendar field 1) has grown. For period "week", count 2, and
            // a start in week 10: week 11 keeps the count and week 12 clears it.
            if (instance2.get(i) - instance.get(i) >= orCreateService.meteringPeriodCount || instance2.get(1) > instance.get(1)) {
                AndroidUtil.apply(preferences.edit().remove("start_of_period").remove("items_read_this_period"));
            }
        }
        return preferences.getInt("items_read_this_period", 0);
    }

    private static String stripScheme(String url) {
        if (url != null) {
            int indexOf = url.indexOf(58);
            if (indexOf > 0) {
                url = url.substring(indexOf);
            }
        }
        return url;
    }

    /**
     * Submits an "event" usage event with the source payload as id and the service; a null
     * exitPath leaves that field out.
     */
    public static void sendExitEvent(EventSource source, String service, ExitPath exitPath) {
        UsageEvent usageEvent = new UsageEvent("event");
        usageEvent.set("id", source.getPayload());
        usageEvent.set("service", service);
        if (exitPath != null) {
            usageEvent.set("exitPath", exitPath);
        }
        usageEvent.submit();
    }
}
