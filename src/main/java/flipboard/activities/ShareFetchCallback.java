/*
 * Fetch callback that fills a drawer view with share targets. The items and page key from the
 * result are posted to the main thread for the view's adapter. An empty or failed fetch posts a
 * failure task instead. For one service id, the user's account with that same id is added ahead of
 * the items.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerView;
import flipboard.model.FeedItem;
import flipboard.model.ConfigService;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.Account;
import flipboard.service.FetchCallback;
import flipboard.service.FlipboardManager;

import java.util.List;

final class ShareFetchCallback implements FetchCallback {
    final ContentDrawerActivity activity;
    final ContentDrawerView view;
    final ConfigService request;

    ShareFetchCallback(ContentDrawerActivity shareActivity, ContentDrawerView contentDrawerView, ConfigService section) {
        activity = shareActivity;
        view = contentDrawerView;
        request = section;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result is assumed to be this model type; any other type throws ClassCastException.
        ServiceEntitledSmartphoneStateHtml serviceEntitledSmartphoneStateHtml = (ServiceEntitledSmartphoneStateHtml) result;
        List<FeedItem> items = serviceEntitledSmartphoneStateHtml.getItems();
        if (items == null || items.isEmpty()) {
            FlipboardManager.instance.runOnMainThread(new ShareFetchFailedTask(this));
        } else if (this.request.id.equals("flipboard")) {
            showTargets(items, serviceEntitledSmartphoneStateHtml.pageKey, FlipboardManager.instance.getUserSession().getAccount("flipboard"));
        } else {
            showTargets(items, serviceEntitledSmartphoneStateHtml.pageKey, null);
        }
    }

    /**
     * The message is shown through the main thread, as the items are.
     */
    @Override
    public final void onError(String message) {
        FlipboardManager.instance.runOnMainThread(new ShareFetchFailedTask(this));
    }

    /**
     * All adapter changes go through the main thread; this wraps the arguments into a
     * ShowTargetsTask.
     */
    private void showTargets(List<FeedItem> items, String pageKey, Account account) {
        FlipboardManager.instance.runOnMainThread(new ShowTargetsTask(this, account, pageKey, items));
    }
}
