/*
 * Runs off the main thread and decides how InitialConfigLoadActivity continues: it either starts
 * the launch intent or reports an error code through showLoadError. While it waits,
 * ProgressDialogRunnable shows a loading dialog on the main thread. That runnable hands the dialog
 * back through a shared AtomicReference, so this thread can dismiss it afterwards. Cancelling the
 * dialog reaches the activity through ConfigCancelListener, and the wait loop sees this through
 * isLoadCancelled.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.service.FlipboardManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Worker thread for InitialConfigLoadActivity.
 * Checks the network connection, waits up to 30 seconds for the load,
 * then starts the launch intent or shows an error.
 */
final class ConfigLoadThread extends Thread {
    final InitialConfigLoadActivity activity;
    final FlipboardManager configService;
    final Intent launchIntent;

    ConfigLoadThread(InitialConfigLoadActivity initialconfigloadactivity, String threadName, FlipboardManager flipboardmanager, Intent intent) {
        super(threadName);
        activity = initialconfigloadactivity;
        configService = flipboardmanager;
        launchIntent = intent;
    }

    public final void run() {
        Object aobj[] = new Object[1];
        aobj[0] = InitialConfigLoadActivity.isLoadCancelled(activity);
        // When isLoadCancelled already reports true, the launch intent starts at once, with no
        // network check and no dialog.
        if (InitialConfigLoadActivity.isLoadCancelled(activity)) {
            InitialConfigLoadActivity.startLaunch(activity, launchIntent);
            return;
        }
        if (!NetworkStatus.instance.isConnected()) {
            activity.showLoadError(StringIds.no_network_message);
            return;
        }
        AtomicReference atomicreference = new AtomicReference();
        // Dialog creation is posted to the main thread, and the reference stays null until that
        // post has run.
        configService.runOnMainThread(new ProgressDialogRunnable(this, atomicreference));
        try {
            long now = System.currentTimeMillis();
            // The deadline is fixed once, at 30000 ms after the first clock reading; for example,
            // a start at 1000 gives a deadline of 31000.
            long deadline = 30000L + now;
            do {
                // The loop ends when the activity has stopped, the load is flagged cancelled, the
                // account is ready, or the deadline has passed. The deadline is checked only
                // between waits, not during one.
                if (activity.stopped || InitialConfigLoadActivity.isLoadCancelled(activity) || configService.isAccountReady() || now >= deadline) {
                    break;
                }
                // Each wait is given a time four seconds past the latest clock reading; an
                // interrupt ends the loop and falls through to the cleanup below.
                InitialConfigLoadActivity.waitForLoad(activity, now + 4000L);
                now = System.currentTimeMillis();
            } while (true);
        } catch (InterruptedException interruptedexception) { }
        // Clearing the reference after dismissal stops this thread from dismissing the same dialog
        // twice.
        if (atomicreference.get() != null) {
            activity.dismissDialogSafely((DialogInterface) atomicreference.get());
            atomicreference.set(null);
        }
        // As at the start, the cancelled flag leads to the launch. Any other exit shows an error,
        // and which error depends on whether the account is ready.
        if (!InitialConfigLoadActivity.isLoadCancelled(activity)) {
            int i;
            if (configService.isAccountReady()) {
                i = StringIds.load_error_account_ready;
            } else {
                i = StringIds.load_error_timeout;
            }
            activity.showLoadError(i);
            return;
        } else {
            InitialConfigLoadActivity.startLaunch(activity, launchIntent);
            return;
        }
    }

}
