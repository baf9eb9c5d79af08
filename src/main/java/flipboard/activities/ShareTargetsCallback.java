package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.Account;
import flipboard.service.FetchCallback;
import flipboard.service.FlipboardManager;

/**
 * Fetches where an account may share to in a section, and hands the result to the main thread.
 */
final class ShareTargetsCallback implements FetchCallback {
    final ShareFragment fragment;
    /**
     * Remembered so a late result can be dropped if the user has picked another account meanwhile.
     */
    final Account request;
    final ConfigService session;

    ShareTargetsCallback(ShareFragment shareFragment, Account account, ConfigService section2) {
        fragment = shareFragment;
        request = account;
        session = section2;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast expects the fetch to always return this model type.
        ServiceEntitledSmartphoneStateHtml serviceEntitledSmartphoneStateHtml = (ServiceEntitledSmartphoneStateHtml) obj;
        FlipboardManager.instance.runOnMainThread(new ShareTargetsReadyTask(this, serviceEntitledSmartphoneStateHtml));
    }

    @Override
    public final void onError(String str) {
        ShareFragment.LOG.warn("failed to fetch share targets for %s: %s", this.session.getName(), str);
        FlipboardManager.instance.runOnMainThread(new ShareTargetsFailedTask(this));
    }
}
