/*
 * Downloads sections and their images for offline reading while a cancellable progress dialog is
 * shown. start checks connectivity, registers a network observer and runs syncAll on a SyncThread.
 * syncAll queues each updatable section and waits on this object's monitor until the pending
 * section, fetch and update counts reach zero or the sync is cancelled. Listener classes change
 * those counters under the same lock and call notify. finish is the shared shutdown path, and the
 * cancelled flag limits its dismissal, observer removal and fetch cancellation to one run.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.dialog.ProgressDialog;
import flipboard.io.ImageSource;
import flipboard.io.NetworkStatus;
import flipboard.io.DownloadManager;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.util.AppLog;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OfflineSync {
    static final AppLog LOG = AppLog.getLogger("sync");

    /**
     * These counters are read and changed only while holding this object's lock; syncAll's loop
     * exits when all three pending counts are zero.
     */
    int pendingSections;
    int pendingUpdates;
    int pendingFetches;
    int completedFetches;
    boolean wifiOnly;
    final FlipboardActivity activity;
    final List<Section> sections;
    final SectionStore cache;
    Observer<NetworkStatus, Boolean, Boolean> networkListener;
    final ProgressDialog progress;
    List<ImageSource> fetchers;
    /**
     * Set once by finish; every ending path checks it, so finishing runs at most once.
     */
    boolean cancelled;

    public OfflineSync(FlipboardActivity activity, List<Section> sections) {
        this.activity = activity;
        this.cache = FlipboardManager.instance.getUserSession();
        this.sections = new ArrayList<Section>(sections);
        // Sections excluded from sync are removed from the copy here, so every later loop sees
        // only the remaining sections.
        if (this.sections.size() > 0) {
            Iterator<Section> it = this.sections.iterator();
            while (it.hasNext()) {
                if (it.next().isExcludedFromSync()) {
                    it.remove();
                }
            }
        }
        this.progress = new ProgressDialog(activity, activity.getString(StringIds.syncProgressTitle));
        this.progress.setProgressPercent(0);
        this.progress.setOnCancelListener(new CancelListener(this));
        this.fetchers = new ArrayList<ImageSource>();
        this.wifiOnly = NetworkStatus.instance.isWifiOnly();
    }

    public final void start() {
        // With no connection only a toast is shown; no dialog, observer or thread is created.
        if (!NetworkStatus.instance.isConnected()) {
            FlipToast.showMessage(activity, activity.getString(StringIds.syncOfflineMessage));
            return;
        }
        UsageEvent event = new UsageEvent("event");
        event.set("id", "fetchForOffline");
        event.submit();
        progress.show();
        networkListener = new NetworkChangeListener(this);
        NetworkStatus.instance.addObserver(networkListener);
        new SyncThread(this, "sync").start();
    }

    /**
     * A null url or a null fetcher adds nothing; the listener's priority is at least 10.
     */
    private synchronized void fetchItem(String url, int priority) {
        if (url != null) {
            ImageSource fetcher = DownloadManager.instance.download(url);
            if (fetcher != null) {
                fetchers.add(fetcher);
                pendingFetches++;
                fetcher.addListener(new FetchProgressListener(this, Math.max(10, priority)));
            }
        }
    }

    final synchronized void onSectionSynced(Section section) {
        // Wakes syncAll's wait so it re-checks the counters.
        pendingSections--;
        notify();

        long now = System.currentTimeMillis();
        List<String> dueIds = new ArrayList<String>();
        // Priority falls by 5 per database id and by 1 per item. For example, database id 2 gives
        // 90 for the first display image, 80 for its root image, then 89 for the next item.
        int priority = 100 - (5 * section.getDatabaseId());
        if (section.getItems() != null) {
            for (FeedItem2 item : section.getItems()) {
                fetchItem(item.getDisplayImageUrl(), priority);

                FeedItem2 root = item.getRootItem();
                if (root != null && root.image != null) {
                    fetchItem(root.image.getUrl(), priority - 10);
                }
                priority--;

                if (item.isDueAt(now)) {
                    // collect items that are due at this time
                    dueIds.add(item.getRemoteId());
                }
            }
        }

        // The batch fetch of due items counts as one pending update, even when dueIds is empty,
        // until SyncCompletion decrements it.
        pendingUpdates++;
        FlipboardManager.instance.fetchSectionsByIds(dueIds, new SyncCompletion(this));
    }

    /**
     * Runs on SyncThread holding this object's lock; wait releases the lock so listeners can
     * update the counters.
     */
    final synchronized void syncAll() throws InterruptedException {
        long startTime = NetworkStatus.instance.currentTime();

        Observer<Section, SectionUpdateType, Object> listener = new SectionStateListener(this);
        FeedUpdateTask updateTask = FlipboardManager.instance.getSelf().newUserRequest(cache);
        for (Section section : sections) {
            // Sections with updates disabled are neither counted nor observed, so they never hold
            // up the wait.
            if (!section.isUpdateDisabled()) {
                pendingSections++;
                updateTask.addSection(section);
                section.addObserver(listener);
            }
        }

        cache.flush();
        updateTask.start();

        // The loop re-checks at least once a second, even without a notify.
        while (!cancelled && (pendingSections > 0 || pendingFetches > 0 || pendingUpdates > 0)) {
            wait(1000);
        }
        onCompleted(NetworkStatus.instance.currentTime() - startTime);
    }

    /**
     * The success dialog appears only if nothing cancelled or aborted the sync first.
     */
    private synchronized void onCompleted(long elapsed) {
        if (!cancelled) {
            finish();
            FlipboardManager.instance.runOnMainThread(new ShowSyncSuccess(this));
        }
    }

    /**
     * Called from the network observer. Unless the sync has already ended, it ends the sync and
     * shows the failure dialog on the main thread.
     */
    final synchronized void abortSync() {
        if (!cancelled) {
            finish();
            FlipboardManager.instance.runOnMainThread(new ShowSyncFailure(this));
        }
    }

    /**
     * Cancelling through the dialog ends the sync without showing any result dialog.
     */
    final synchronized void onCancelled() {
        if (!cancelled) {
            finish();
        }
    }

    /**
     * SyncThread also calls finish after syncAll returns; the cancelled check turns that second
     * call into a no-op.
     */
    final synchronized void finish() {
        if (!cancelled) {
            cancelled = true;
            activity.dismissDialogSafely(progress);
            NetworkStatus.instance.removeObserver(networkListener);
            for (ImageSource fetcher : fetchers) {
                fetcher.cancel();
            }
        }
    }
}
