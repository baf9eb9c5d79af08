/*
 * Fetch callback for the share targets of one account. The result, or a failure, is handed to a
 * main-thread task. Because the account is kept as request, that task can drop responses for an
 * account that is no longer selected.
 */
package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.Account;
import flipboard.service.FetchCallback;
import flipboard.service.FlipboardManager;

final class ShareTargetsCallback implements FetchCallback {
    final ShareFragment fragment;
    final Account request;
    final ConfigService session;

    ShareTargetsCallback(ShareFragment shareFragment, Account account, ConfigService session) {
        fragment = shareFragment;
        request = account;
        this.session = session;
    }

    @Override
    public final void onSuccess(Object result) {
        ServiceEntitledSmartphoneStateHtml serviceEntitledSmartphoneStateHtml = (ServiceEntitledSmartphoneStateHtml) result;
        FlipboardManager.instance.runOnMainThread(new ShareTargetsReadyTask(this, serviceEntitledSmartphoneStateHtml));
    }

    @Override
    public final void onError(String message) {
        // The warning names the config service, not the account.
        ShareFragment.LOG.warn("failed to fetch share targets for %s: %s", this.session.getName(), message);
        FlipboardManager.instance.runOnMainThread(new ShareTargetsFailedTask(this));
    }
}
