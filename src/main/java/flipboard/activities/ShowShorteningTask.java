/*
 * Main-thread task that builds and shows the shortening progress dialog. The dialog is stored on
 * the fragment, and its cancel action is linked to the shortening callback.
 */
package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ProgressDialogBuilder;
import flipboard.service.CancellableCallback;

final class ShowShorteningTask implements Runnable {
    final CancellableCallback callback;
    final ShareFragment fragment;

    ShowShorteningTask(ShareFragment shareFragment, CancellableCallback callback) {
        fragment = shareFragment;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Stored on the fragment because ShortenDoneTask dismisses the dialog through this field.
        fragment.progressDialog = new ProgressDialogBuilder();
        fragment.progressDialog.setMessage(StringIds.shortening_urls);
        fragment.progressDialog.setListener(new ShorteningDialogListener(this));
        fragment.progressDialog.show(fragment.getFragmentManager(), "shortening");
    }
}
