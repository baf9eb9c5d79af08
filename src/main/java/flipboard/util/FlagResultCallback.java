/*
 * Result handler for the flag request; success does nothing visible, and failure only writes a
 * warning with the item id to the main log.
 */
package flipboard.util;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class FlagResultCallback
implements ResultCallback {
    final FlagConfirmDialog confirmDialog;

    FlagResultCallback(FlagConfirmDialog flagConfirmDialog) {
        this.confirmDialog = flagConfirmDialog;
    }

    @Override
    public void onSuccess(JsonMap response) {
        (new Object[1])[0] = this.confirmDialog.dialog.item.id;
    }

    @Override
    public void onError(String error) {
        AppLog.MAIN.warn("failed to flag %s ", this.confirmDialog.dialog.item.id);
    }
}
