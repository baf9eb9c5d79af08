package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.StringIds;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

final class SectionFetchSuccessRunnable implements Runnable {
    final SectionFetchCallback callback;
    final JsonMap meta;
    final String sectionId;

    SectionFetchSuccessRunnable(SectionFetchCallback sectionFetchCallback, JsonMap jsonMap, String sectionId) {
        this.callback = sectionFetchCallback;
        this.meta = jsonMap;
        this.sectionId = sectionId;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissDialogSafely((DialogInterface) this.callback.loadingDialog);
        if (this.callback.useCurrentSection) {
            FeedItem2 item = this.callback.activity.section.getSectionItem();
            // A missing meta map passes a null permalink instead of failing.
            SocialHelper.sendEmail(this.callback.activity, item, this.sectionId, this.meta != null ? this.meta.getString("permalink") : null);
            return;
        }
        // Builds a minimal section item carrying the link as its id and link, for the share sheet.
        FeedItem2 feedItem = new FeedItem2();
        feedItem.id = this.sectionId;
        feedItem.type = "section";
        feedItem.url = this.sectionId;
        feedItem.canShare = true;
        // The share options receive the activity's current section alongside the synthetic item,
        // plus a localized title.
        SocialHelper.showShareOptions(feedItem, this.callback.activity.section, this.callback.activity, this.callback.activity.getString(StringIds.share_section_title));
    }
}
