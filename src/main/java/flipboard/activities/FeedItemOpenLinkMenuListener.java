/*
 * Menu action that opens an item's link. It uses the in-app browser when the user has an account
 * with a token for the item's service, and otherwise starts an ACTION_VIEW intent from the host
 * activity.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.service.Account;
import flipboard.util.AndroidUtil;

final class FeedItemOpenLinkMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem2 item;
    final FlipboardActivity flipboardActivity;

    FeedItemOpenLinkMenuListener(FeedActivity activity, FeedItem2 item, FlipboardActivity flipboardActivity) {
        this.activity = activity;
        this.item = item;
        this.flipboardActivity = flipboardActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem v) {
        // Nothing happens without item.url, even when item.urls has entries.
        if (item.url != null) {
            String openLink;
            // The first entry of urls wins over url; for example, urls [a, b] with url c opens a.
            if (item.urls == null || item.urls.isEmpty()) {
                openLink = item.url;
            } else {
                openLink = item.urls.get(0);
            }
            if (item.service != null) {
                Account account = activity.flipboardManager.getUserSession().getAccount(item.service);
                if (account != null && account.getAuthToken() != null) {
                    AndroidUtil.openInAppBrowser(activity, openLink);
                    return true;
                }
            }
            Uri uri = Uri.parse(openLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Tags the intent with an application id, so the browser can reuse the window it
            // opened for the same id.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, "flipboard");
            flipboardActivity.startActivity(intent);
        }
        return true;
    }
}
