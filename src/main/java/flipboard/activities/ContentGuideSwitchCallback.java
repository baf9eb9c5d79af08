/*
 * Notifier observer for a featured content-guide switch. It reads the data as a ServiceEvent,
 * unregisters itself from the manager's notifier and posts ContentGuideSwitchResultTask to the
 * main thread.
 */
package flipboard.activities;

import flipboard.gui.dialog.LoadingDialog;
import flipboard.service.ServiceEvent;
import flipboard.util.Observer;

final class ContentGuideSwitchCallback implements Observer {
    final ContentGuideAdapter adapter;
    final LoadingDialog progressDialog;

    ContentGuideSwitchCallback(final ContentGuideAdapter a, final LoadingDialog progressDialog) {
        adapter = a;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onChange(final Object observable, final Object data, final Object extra) {
        final ServiceEvent status = (ServiceEvent) data;
        // One status ends the switch, so the callback stops listening to the notifier.
        adapter.activity.flipboardManager.getNotifier().removeObserver(this);
        // The status is handed to the main thread because handling it dismisses a dialog and
        // finishes the activity.
        adapter.activity.flipboardManager.runOnMainThread(new ContentGuideSwitchResultTask(this, status));
    }
}
