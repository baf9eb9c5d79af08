/*
 * Handles a pick from a debug menu by comparing the chosen item's text with fixed labels and
 * running the matching diagnostic on the app's managers. The checks form a single else-if chain,
 * so each pick triggers at most one action, and an unknown label does nothing. Most actions are
 * called directly, while the heap dump and the "Dump gl" action are scheduled on the manager's
 * shared timer.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.io.BitmapManager;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.io.UsageManager;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;

import java.io.IOException;
import java.util.Map;

final class DebugMenuClickListener implements DialogInterface.OnClickListener {
    final FlipboardActivity activity;
	final CharSequence items[];

    DebugMenuClickListener(FlipboardActivity flipboardactivity, CharSequence acharsequence[]) {
        activity = flipboardactivity;
        items = acharsequence;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // The label is looked up by index in the same array that built the menu, so the array must
        // list the dialog's entries in the same order.
        CharSequence item = items[which];
        // Labels are matched by exact text, so a label renamed in the menu must also be renamed
        // here.
        if ("Dump Views".equals(item))
            AndroidUtil.dumpViews(((ViewGroup)activity.findViewById(0x1020002)).getChildAt(0));
        else
        if ("Fake New TOC Items".equals(item))
            FlipboardManager.instance.getUserSession().fakeNewTocItems();
        else
        if ("Sync Down User State".equals(item))
            FlipboardManager.instance.getUserSession().syncDownUserState();
        else
        if ("Clear Watched Files".equals(item))
            FlipboardManager.instance.clearSharedDir();
        else
        if ("Dump SharedPrefs".equals(item)) {
            for (Map.Entry<String, ?> entry : activity.prefs.getAll().entrySet()) {
                Object[] keyValue = { entry.getKey(), entry.getValue() };
            }
        } else
        if ("Delete All Section Items".equals(item))
            FlipboardManager.instance.getUserSession().deleteAllSectionItems();
        else
        if ("Refresh One Section".equals(item))
            FlipboardManager.instance.getUserSession().refreshOneSection();
        else
        if ("Debugger Breakpoint".equals(item))
            FlipboardManager.logInit();
        else
        if ("Dump Bitmaps".equals(item))
            BitmapManager.instance.dumpBitmaps();
        else
        if ("Garbage Collect".equals(item))
            BitmapManager.instance.garbageCollect();
        else
        if ("Dump Downloads".equals(item))
            DownloadManager.instance.dumpDownloads();
        else
        if ("Dump Network".equals(item))
            NetworkManager.instance.dumpNetwork();
        else
        if ("Purge Bitmaps".equals(item))
            BitmapManager.instance.purgeBitmaps();
        else
        if ("Purge Downloads".equals(item))
            DownloadManager.instance.purgeDownloads();
        else
        if ("Test Search".equals(item)) {
            // Runs a fixed search for "cars" in the current user session and passes the results to
            // ErrorReportListener.
            activity.flipboardManager.getSelf().search(activity.flipboardManager.getUserSession(), "cars", new ErrorReportListener(this));
        } else {
        if ("Dump Sections".equals(item))
            activity.flipboardManager.getUserSession().dumpSections();
        else
        if ("Dump Usage".equals(item))
            UsageManager.instance.dumpUsage();
        else
        if ("Purge Usage".equals(item))
            UsageManager.instance.purgeUsage();
        else
        if ("Upload Usage".equals(item))
            UsageManager.instance.upload(true);
        else
        if ("Dump memory to sd".equals(item)) {
            final String debugRoot = Environment.getExternalStorageDirectory().getPath();
            // The dialog names the target file, which is the external storage root plus
            // /dump.hprof. The same root path and the dialog are passed to HeapDumpTask.
            final LoadingDialog loadingDialog = new LoadingDialog(activity, "Dumping memory to " + debugRoot + "/dump.hprof");
            activity.showDialogSafely(loadingDialog);
            // Scheduled 500 ms later instead of run here, so the dump starts after this click
            // handler has returned and the dialog has been shown.
            activity.flipboardManager.sharedTimer.schedule(new HeapDumpTask(this, debugRoot, loadingDialog), 500L);
        } else
        if (item.equals("Dump gl"))
            activity.flipboardManager.sharedTimer.schedule(new LayoutRefreshTask(this), 5000L);
        else
        if (item.equals("Purge Local Ad Storage") && activity.flipboardManager.getAdManager() != null)
            try {
                activity.flipboardManager.getAdManager().resetLocalStorage();
                FlipboardApplication.forceExit();
            } catch (IOException e) {
                AppLog.MAIN.error(e);
            }
            return;
        }
    }
}
