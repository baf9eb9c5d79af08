package flipboard.service;

import android.support.v4.app.Fragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.gui.dialog.ProgressDialogBuilder;

/**
 * The dialogs that activities show around sign-ins and server trouble: the "loading" dialog of a
 * sign-in (its cancellation is logged as a usage event), error alerts, and the maintenance notice.
 */
public final class ActivityDialogs {
    /**
     * This class holds only static helpers and has no instances.
     */
    private ActivityDialogs() {
    }

    /**
     * Shows the notice that the server is down for maintenance.
     */
    public static void show(FlipboardActivity activity) {
        if (activity != null) {
            // Posted to the main thread, so callers on any thread can use it.
            FlipboardManager.instance.runOnMainThread(new MaintenanceRunnable(activity, FlipboardManager.instance));
        }
    }

    /**
     * Shows the "loading" dialog of a sign-in; cancelling it logs the given event for the service
     * and the kind of sign-in ("web", "native").
     */
    public static void showLoadingDialog(FlipboardActivity activity, String service, String loginType, String event) {
        // A dialog is shown only while the activity is resumed; showing a dialog fragment after
        // its state is saved throws.
        if (activity == null || !activity.isResumed()) {
            return;
        }
        ProgressDialogBuilder builder = new ProgressDialogBuilder();
        builder.setMessage(StringIds.loading);
        builder.setListener(new LoginCancelListener(new AccountLogin(service, loginType, event)));
        // setCancelEvent looks up the "loading" tag, so the two must match.
        builder.show(activity.getSupportFragmentManager(), "loading");
    }

    /**
     * Makes cancelling the "loading" dialog, if one is showing, log the given event.
     */
    public static void setCancelEvent(FlipboardActivity activity, String service, String loginType, String event) {
        // Does nothing when no loading dialog is showing or the tag holds another kind of
        // fragment.
        Fragment loading = activity.getSupportFragmentManager().findFragmentByTag("loading");
        if (loading instanceof ProgressDialogBuilder) {
            ((ProgressDialogBuilder) loading).setListener(new LoginCancelListener(new AccountLogin(service, loginType, event)));
        }
    }

    /**
     * Dismisses the dialog shown under the tag, if the activity is still showing.
     */
    public static void dismissDialog(FlipboardActivity activity, String tag) {
        if (activity != null) {
            // Dismissal is posted to the main thread, so callers may be on any thread.
            FlipboardManager.instance.runOnMainThread(new DismissDialogRunnable(activity, tag));
        }
    }

    /**
     * An alert with a title (may be null), a message and an OK button.
     */
    public static void showAlertDialog(FlipboardActivity activity, String title, String message, boolean cancelable) {
        if (activity == null || !activity.isResumed()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog();
        // A null title leaves the dialog without one.
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setPositiveButton(StringIds.ok);
        dialog.setCancelable(cancelable);
        dialog.show(activity.getSupportFragmentManager(), "error");
    }

    /**
     * The server answered that it cannot serve the request now.
     */
    public static void showServerErrorDialog(FlipboardActivity activity) {
        if (activity != null) {
            // Cancelable, so the user can leave it with back.
            showAlertDialog(activity, activity.getString(StringIds.server_error_title), activity.getString(StringIds.server_error_message), true);
        }
    }

    /**
     * The config could not be loaded, so the first run cannot go on.
     */
    public static void showConfigError(FlipboardActivity activity) {
        // The activity must not be null, since it is used before showAlertDialog checks it. The
        // dialog is not cancelable because the first run cannot go on without the config.
        showAlertDialog(activity, activity.getString(StringIds.config_error_title), activity.getString(StringIds.config_error_message), false);
    }
}
