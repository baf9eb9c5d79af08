/*
 * Login result handler for SocialShareDialog: on RESULT_OK (-1) it resumes the share through the
 * implicit Facebook check; otherwise it sets the action-performed flag to the inverse of
 * retryEnabled.
 */
package flipboard.util;

import flipboard.activities.OnSizeChangedListener;

final class SocialLoginResultCallback
implements OnSizeChangedListener {
    final SocialShareDialog dialog;

    SocialLoginResultCallback(SocialShareDialog socialShareDialog) {
        this.dialog = socialShareDialog;
    }

    @Override
    public void onSizeChanged(int requestCode, int resultCode) {
        if (resultCode == -1) {
            SocialHelper.checkImplicitFacebookShare(this.dialog.service, this.dialog.item, this.dialog.retryEnabled, this.dialog.activity, this.dialog.account);
            return;
        }
        this.dialog.item.setActionPerformed(this.dialog.retryEnabled ^ true);
    }
}
