/*
 * List callback that opens the item's link, choosing between the in-app browser and an external
 * VIEW intent.
 */
package flipboard.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Account;

final class OpenLinkDialog
extends ActionCallback {
    final FeedItem2 item;
    final FlipboardActivity activity;

    OpenLinkDialog(FeedItem2 feedItem, FlipboardActivity flipboardActivity) {
        this.item = feedItem;
        this.activity = flipboardActivity;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        Account account;
        String link;
        block3 : {
            block2 : {
                // With no url nothing opens; otherwise the first entry of urls wins over url, so
                // urls [a, b] with url c opens a.
                if (this.item.url == null) break block2;
                link = this.item.urls != null && !this.item.urls.isEmpty() ? this.item.urls.get(0) : this.item.url;
                // The in-app browser is used only when the item names a service, the session holds
                // an account for it and that account has an auth token; if any of these checks
                // fails, control drops to the intent below.
                if (this.item.serviceId == null || (account = SocialHelper.flipboardManager.getUserSession().getAccount(this.item.serviceId)) == null || account.getAuthToken() == null) break block3;
                AndroidUtil.openInAppBrowser(this.activity, link);
            }
            return;
        }
        Uri uri = Uri.parse(link);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // The extra tells the browser which application id the link came from.
        intent.putExtra("com.android.browser.application_id", "flipboard");
        this.activity.startActivity(intent);
    }
}
