/*
 * Confirm-dialog callback that records whether shares should also go to Facebook implicitly, then
 * carries on with the pending share. Both buttons lead to the same share call, and only the stored
 * flag differs: true for positive, false for negative. The answer goes into a static setting for
 * the running process and into the given preferences under implicit_share_facebook, so it outlives
 * the process.
 */
package flipboard.util;

import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.settings.Facebook;

final class FacebookImplicitShareDialog
extends ActionCallback {
    final SharedPreferences preferences;
    final ConfigService service;
    final FeedItem2 item;
    final boolean fromShare;
    final FlipboardActivity activity;
    final Section account;

    FacebookImplicitShareDialog(SharedPreferences sharedPreferences, ConfigService service, FeedItem2 feedItem, boolean fromShare, FlipboardActivity flipboardActivity, Section section) {
        this.preferences = sharedPreferences;
        this.service = service;
        this.item = feedItem;
        this.fromShare = fromShare;
        this.activity = flipboardActivity;
        this.account = section;
    }

    @Override
    public void onPositiveButtonClicked(DialogFragment dialogFragment) {
        this.setImplicitShare(true);
    }

    @Override
    public void onNegativeButtonClicked(DialogFragment dialogFragment) {
        this.setImplicitShare(false);
    }

    private void setImplicitShare(boolean implicitShare) {
        // The static flag and the preference are both written before shareItem is called.
        Facebook.implicit_share_facebook = implicitShare;
        AndroidUtil.apply(this.preferences.edit().putBoolean("implicit_share_facebook", implicitShare));
        SocialHelper.shareItem(this.service, this.item, this.fromShare, this.activity, this.account);
    }
}
