/*
 * Prompt shown when a social action needs a logged-in service. For the "flipboard" service the
 * positive button opens the content drawer on the account view; for any other service it starts
 * that service's login, and SocialLoginResultCallback handles the result. Negative and cancel both
 * set the item's action-performed flag to the inverse of retryEnabled.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class SocialShareDialog
extends ActionCallback {
    final FeedItem2 item;
    final boolean retryEnabled;
    final ConfigService service;
    final FlipboardActivity activity;
    final Section account;

    SocialShareDialog(FeedItem2 feedItem, ConfigService service, FlipboardActivity flipboardActivity, Section section) {
        this.item = feedItem;
        // This is always true, so the negative, cancel and failed-login paths all pass false to
        // setActionPerformed.
        this.retryEnabled = true;
        this.service = service;
        this.activity = flipboardActivity;
        this.account = section;
    }

    @Override
    public void onNegativeButtonClicked(DialogFragment dialogFragment) {
        this.item.setActionPerformed(!this.retryEnabled);
    }

    @Override
    public void onPositiveButtonClicked(DialogFragment dialogFragment) {
        // The flipboard service is handled in-app with no login activity and no result callback,
        // so the item's flag is left as it is.
        if (this.service.id.equals("flipboard")) {
            ContentDrawerActivity.openContentDrawerOnAccount(this.activity);
        } else {
            Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
            intent.putExtra("service", this.service.id);
            intent.putExtra("viewSectionAfterSuccess", false);
            intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
            this.activity.startActivityWithCallback(intent, 201, new SocialLoginResultCallback(this));
        }
    }

    @Override
    public void onCancel(DialogFragment dialogFragment) {
        this.item.setActionPerformed(!this.retryEnabled);
    }
}
