package flipboard.activities;

import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.FlipboardManager;
import flipboard.service.UserInfoCallback;

/**
 * Receives the folders load and passes the result to the main thread.
 */
final class ContentDrawerTabletSectionsListener implements UserInfoCallback {
    final ContentDrawerTabletAdapter adapter;

    ContentDrawerTabletSectionsListener(ContentDrawerTabletAdapter contentDrawerTabletAdapter) {
        this.adapter = contentDrawerTabletAdapter;
    }

    @Override
    public final void onFailure(String str) {
    }

    @Override
    public final void onResult(Object obj) {
        ServiceEntitledSmartphoneStateHtml serviceEntitledSmartphoneStateHtml = (ServiceEntitledSmartphoneStateHtml) obj;
        // The result is applied on the main thread because the list is changed there.
        FlipboardManager.instance.runOnMainThread(new ContentDrawerTabletSectionsTask(this, serviceEntitledSmartphoneStateHtml));
    }
}
