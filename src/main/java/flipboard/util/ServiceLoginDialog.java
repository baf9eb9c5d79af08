/*
 * Login prompt used before reposting: the positive button opens ServiceLoginActivity for the
 * target service, and ServiceLoginResultCallback shows the repost chooser once login succeeds. No
 * other button is overridden here.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class ServiceLoginDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final ConfigService target;
    final Section account;
    final FeedItem2 item;

    ServiceLoginDialog(FlipboardActivity flipboardActivity, ConfigService service, Section section, FeedItem2 feedItem) {
        this.activity = flipboardActivity;
        this.target = service;
        this.account = section;
        this.item = feedItem;
    }

    @Override
    public void onPositiveButtonClicked(DialogFragment dialogFragment) {
        Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
        intent.putExtra("service", this.target.id);
        // Passes false for viewSectionAfterSuccess and tags the login's origin as a social action.
        intent.putExtra("viewSectionAfterSuccess", false);
        intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
        // Request code 201 ties the result to ServiceLoginResultCallback, which reads this
        // object's activity, section and item.
        this.activity.startActivityWithCallback(intent, 201, new ServiceLoginResultCallback(this));
    }
}
