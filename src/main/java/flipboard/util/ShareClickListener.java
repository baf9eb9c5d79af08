/*
 * Dialog click listener that asks the server for a link preview of the item in the given section
 * and delivers the answer to the stored callback.
 */
package flipboard.util;

import android.content.DialogInterface;

import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.ResultCallback;
import flipboard.service.Section;

final class ShareClickListener
implements DialogInterface.OnClickListener {
    final Section account;
    final FeedItem2 item;
    final ResultCallback callback;

    ShareClickListener(Section section, FeedItem2 feedItem, ResultCallback resultCallback) {
        this.account = section;
        this.item = feedItem;
        this.callback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The session comes from FlipboardManager.instance while the call goes through
        // SocialHelper's manager; the which argument is ignored.
        SocialHelper.flipboardManager.getSelf().fetchLinkPreview(FlipboardManager.instance.getUserSession(), this.account, this.item, this.callback);
    }
}
