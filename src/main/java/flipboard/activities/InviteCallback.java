package flipboard.activities;

import android.app.Dialog;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.service.ResultCallback;
import flipboard.util.SocialHelper;

/**
 * Result of asking the server for a magazine's share link. An invite to contribute is sent by
 * email; a plain share offers the share options for the link. Both happen on the main thread.
 */
final class InviteCallback implements ResultCallback {
    final SectionActivity activity;
    final Dialog loadingDialog;
    final boolean invite;

    InviteCallback(SectionActivity activity, Dialog loadingDialog, boolean invite) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.invite = invite;
    }

    @Override
    public final void onSuccess(JsonMap map) {
        final String permalink = map.getString("result");
        final JsonMap meta = map.getMap("meta");
        activity.flipboardManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialogSafely(loadingDialog);
                if (invite) {
                    String note = meta != null ? meta.getString("permalink") : null;
                    SocialHelper.sendEmail(activity, activity.section.getSectionItem(), permalink, note);
                } else {
                    FeedItem2 link = new FeedItem2();
                    link.sourceURL = permalink;
                    link.type = "section";
                    SocialHelper.showShareOptions(link, activity.section, activity, activity.getString(StringIds.shareSectionTitle));
                }
            }
        });
    }

    @Override
    public final void onError(String message) {
        activity.flipboardManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialogSafely(loadingDialog);
                if (activity.isResumed()) {
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setMessage(StringIds.shareErrorMessage);
                    dialog.setNegativeButton(StringIds.okButton);
                    dialog.show(activity.getDialogFragmentManager(), "error");
                }
            }
        });
    }
}
