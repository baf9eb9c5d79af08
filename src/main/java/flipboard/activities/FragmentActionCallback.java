/*
 * Dialog callback that runs a supplied Runnable when the dialog's positive button is clicked;
 * other dialog events are not overridden here.
 */
package flipboard.activities;

import flipboard.gui.dialog.ActionCallback;

final class FragmentActionCallback extends ActionCallback {
    final ComposeActivity composeActivity;
    final Runnable action;

    FragmentActionCallback(ComposeActivity activity, Runnable runnable) {
        composeActivity = activity;
        action = runnable;
    }

    @Override
    public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialogfragment) {
        action.run();
    }
}
