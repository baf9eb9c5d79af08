/*
 * Timer job that writes a heap dump file, then posts HeapDumpDoneRunnable to the main thread to
 * close the loading dialog.
 */
package flipboard.activities;

import android.os.Debug;

import flipboard.gui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.TimerTask;

final class HeapDumpTask extends TimerTask {
    final DebugMenuClickListener activity;
    final String dumpPath;
    final LoadingDialog dumpDialog;

    HeapDumpTask(DebugMenuClickListener debugmenuclicklistener, String dumpPath, LoadingDialog loadingdialog) {
        super();
        activity = debugmenuclicklistener;
        this.dumpPath = dumpPath;
        dumpDialog = loadingdialog;
    }

    public final void run() {
        try {
            // Half-second pause before dumping; an interrupt only cuts the pause short and is
            // logged.
            Thread.sleep(500);
        } catch (InterruptedException interruptedexception) {
            FlipboardActivity.activityLog.error(interruptedexception);
        }
        try {
            // The file is named dump.hprof inside dumpPath. An IOException is logged, and the done
            // step is still posted.
            Debug.dumpHprofData(dumpPath + "/dump.hprof");
        } catch (IOException ioexception) {
            FlipboardActivity.activityLog.error(ioexception);
        }
        activity.activity.flipboardManager.runOnMainThread(new HeapDumpDoneRunnable(this));
    }

}
