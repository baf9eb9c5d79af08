/*
 * Receives the outcome of a folder load or a service-section fetch and always forwards it to the
 * main thread. An error posts the failure task and drops the message. A success posts
 * ContentDrawerTabletSectionsTask with the result.
 */
package flipboard.activities;

import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.FlipboardManager;
import flipboard.service.FetchCallback;

final class ContentDrawerTabletSectionsListener implements FetchCallback {
    final ContentDrawerTabletAdapter adapter;

    ContentDrawerTabletSectionsListener(ContentDrawerTabletAdapter contentDrawerTabletAdapter) {
        this.adapter = contentDrawerTabletAdapter;
    }

    @Override
    public final void onError(String message) {
        FlipboardManager.instance.runOnMainThread(new ContentDrawerTabletSectionsFailedTask(this));
    }

    @Override
    public final void onSuccess(Object result) {
        ServiceEntitledSmartphoneStateHtml serviceEntitledSmartphoneStateHtml = (ServiceEntitledSmartphoneStateHtml) result;
        FlipboardManager.instance.runOnMainThread(new ContentDrawerTabletSectionsTask(this, serviceEntitledSmartphoneStateHtml));
    }
}
