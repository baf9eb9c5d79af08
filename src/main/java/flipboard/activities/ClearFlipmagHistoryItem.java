package flipboard.activities;

import android.webkit.WebStorage;
import android.webkit.WebView;

import flipboard.app.StringIds;

/**
 * Row that clears what the magazine web pages keep between visits: the web cache and the pages'
 * stored data.
 */
final class ClearFlipmagHistoryItem extends SettingsItem {
    ClearFlipmagHistoryItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        WebView webView = new WebView(activity);
        // The cache is shared by every web view of the app, so clearing it from any one clears
        // it for all.
        webView.clearCache(true);
        // The throwaway view is needed only to reach the cache, so it is released right away.
        webView.destroy();
        // Stored page data is cleared through the shared WebStorage instance, not through a view.
        WebStorage.getInstance().deleteAllData();
        activity.getToaster().showSuccess(activity.getString(StringIds.flipmag_history_cleared));
    }
}
