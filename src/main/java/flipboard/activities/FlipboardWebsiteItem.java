package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.util.AndroidUtil;

/**
 * Row that opens the app's website in the browser.
 */
final class FlipboardWebsiteItem extends SettingsItem {
    FlipboardWebsiteItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        // The address comes from the website_url string resource.
        AndroidUtil.openUrl(activity, activity.getString(StringIds.website_url));
    }
}
