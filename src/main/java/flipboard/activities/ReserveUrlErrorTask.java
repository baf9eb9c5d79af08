/*
 * Main-thread task run after a failed URL reservation. If the fragment view exists, it hides the
 * reservation progress and refreshes the controls. It then shows an error confirm dialog with a
 * single OK button.
 */
package flipboard.activities;

import android.support.v4.app.FragmentManager;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

final class ReserveUrlErrorTask implements Runnable {
    final ReserveUrlCallback parent;

    ReserveUrlErrorTask(ReserveUrlCallback reserveUrlCallback) {
        parent = reserveUrlCallback;
    }

    @Override
    public final void run() {
        View view = parent.fragment.getView();
        // The view is null once the fragment's view is gone; the dialog is still attempted in that
        // case.
        if (view != null) {
            view.findViewById(IdRes.reserve_url_progress).setVisibility(View.GONE);
            parent.fragment.refreshControls(view);
        }
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle(StringIds.reserve_url_error_title);
        confirmDialog.setMessage(StringIds.reserve_url_error_message);
        confirmDialog.setNeutralButton(StringIds.ok_button);
        FragmentManager fragmentManager = parent.fragment.getFragmentManager();
        // A detached fragment returns no fragment manager, so the dialog is skipped then.
        if (fragmentManager != null) {
            confirmDialog.show(fragmentManager, "error");
        }
    }
}
