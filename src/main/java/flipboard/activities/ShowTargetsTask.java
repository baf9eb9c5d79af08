/*
 * Main-thread task that appends share targets to a drawer view's adapter. The optional account is
 * added first, then the page key is set, then each item is added in list order.
 */
package flipboard.activities;

import flipboard.model.FeedItem;
import flipboard.service.Account;

import java.util.List;

final class ShowTargetsTask implements Runnable {
    final Account account;
    final String message;
    final ShareFetchCallback parent;
    final List<FeedItem> targets;

    ShowTargetsTask(ShareFetchCallback shareFetchCallback, Account account, String pageKey, List<FeedItem> targets) {
        parent = shareFetchCallback;
        this.account = account;
        // The page key is kept in the field named message.
        message = pageKey;
        this.targets = targets;
    }

    @Override
    public final void run() {
        // A null account adds no row.
        if (account != null) {
            parent.view.adapter.addItem(account);
        }
        parent.view.setPageKey(message);
        for (FeedItem item : targets) {
            parent.view.adapter.addItem(item);
        }
    }
}
