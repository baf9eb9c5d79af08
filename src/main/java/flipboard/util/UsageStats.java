package flipboard.util;

import flipboard.service.FlipboardManager;

/**
 * Counts what the rate prompt weighs: items read since the last crash.
 */
public final class UsageStats {
    static final String DETAIL_VIEWS = "happy_user_key_detail_views_since_last_crash";

    private UsageStats() {
    }

    /**
     * Counts one more item read in detail.
     */
    public static void update() {
        FlipboardManager manager = FlipboardManager.instance;
        AndroidUtil.apply(manager.prefs.edit().putInt(DETAIL_VIEWS, manager.prefs.getInt(DETAIL_VIEWS, 0) + 1));
    }
}
