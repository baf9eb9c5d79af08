/*
 * Result handler that ItemDeleteDialog passes to ShareUtil; both outcomes are ignored, so the
 * local removal done by the dialog stands either way.
 */
package flipboard.util;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class ItemDeleteCallback
implements ResultCallback {
    final ItemDeleteDialog dialog;

    ItemDeleteCallback(ItemDeleteDialog itemDeleteDialog) {
        this.dialog = itemDeleteDialog;
    }

    @Override
    public void onSuccess(JsonMap response) {
    }

    @Override
    public void onError(String error) {
    }
}
