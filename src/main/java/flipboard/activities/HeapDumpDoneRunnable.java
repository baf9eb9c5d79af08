/*
 * Runs on the main thread after a heap dump attempt. Only if the activity is still resumed does it
 * dismiss the dump dialog and show a toast.
 */
package flipboard.activities;

final class HeapDumpDoneRunnable implements Runnable {
    final HeapDumpTask task;

    HeapDumpDoneRunnable(HeapDumpTask heapdumptask) {
        task = heapdumptask;
    }

    public final void run() {
        if (task.activity.activity.isResumed()) {
            task.activity.activity.dismissDialogSafely(task.dumpDialog);
            task.activity.activity.getToaster().show("Dump successful, use adb pull to get it");
        }
    }

}
