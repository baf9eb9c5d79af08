package flipboard.io;

import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;
import flipboard.util.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The queue of submitted {@link UsageEvent}s, sent to the server's usage URL (or to the usage
 * monitor, when the developer settings redirect it) in batches on a background thread. Observers
 * are told of every submitted event as (manager, event, null).
 */
public final class UsageManager extends Observable<UsageManager, UsageEvent, Object> {
    static final AppLog log = AppLog.getLogger("usage");
    /** A queue this long is sent without waiting for the next scheduled upload. */
    static final int BATCH = 20;
    /** Beyond this the oldest events are dropped, e.g. after a long time offline. */
    static final int MAX_QUEUED = 500;

    public static final UsageManager instance = new UsageManager();

    final List<UsageEvent> queue = new ArrayList<UsageEvent>();
    final ExecutorService uploader = Executors.newSingleThreadExecutor();
    /**
     * Guarded by this. It keeps at most one upload in flight and is cleared by UsageUploadRunnable
     * when the upload ends.
     */
    boolean uploading;

    private UsageManager() {
    }

    void add(UsageEvent event) {
        boolean full;
        synchronized (this) {
            queue.add(event);
            // Events are added one at a time, so dropping the single oldest keeps the queue at no
            // more than 500.
            if (queue.size() > MAX_QUEUED) {
                queue.remove(0);
            }
            full = queue.size() >= BATCH;
        }
        // Observers and the upload run after the lock is released, so other threads can keep
        // adding meanwhile.
        notifyObservers(event, null);
        if (full) {
            upload(false);
        }
    }

    public synchronized int getQueuedCount() {
        return queue.size();
    }

    /**
     * Sends the queued events; without force only a full batch is sent. Nothing is sent offline,
     * and events the server did not take stay queued.
     */
    public void upload(boolean force) {
        final List<UsageEvent> batch;
        synchronized (this) {
            if (uploading || queue.isEmpty() || (!force && queue.size() < BATCH)) {
                return;
            }
            // Offline, or before FlipboardManager exists, nothing is sent and the events stay
            // queued.
            if (FlipboardManager.instance == null || !NetworkStatus.Connectivity.isConnected()) {
                return;
            }
            uploading = true;
            // The batch is a copy. Events added during the upload are not in it and so stay queued
            // afterwards.
            batch = new ArrayList<UsageEvent>(queue);
        }
        // There is a single uploader thread, so batches are never sent in parallel.
        uploader.execute(new UsageUploadRunnable(this, batch));
    }

    boolean send(List<UsageEvent> batch) {
        try {
            JSONArray events = new JSONArray();
            for (UsageEvent event : batch) {
                try {
                    events.put(event.toJson());
                } catch (JSONException e) {
                    // A skipped event stays in the batch, so it leaves the queue with the others
                    // once they are sent.
                    log.error("usage event %s dropped: %s", event.type, e);
                }
            }
            FlipboardManager manager = FlipboardManager.instance;
            // the developer setting "Redirect usage for monitoring" sends the usage to the monitor
            HttpPost post = new HttpPost(manager.prefs.getBoolean("usage_redirect_for_monitoring", false)
                    ? manager.getUsageMonitorUrl() : manager.buildUsageUpUrl());
            ByteArrayEntity entity = new ByteArrayEntity(events.toString().getBytes("UTF-8"));
            entity.setContentType("application/json; charset=UTF-8");
            post.setEntity(entity);
            HttpResponse response = NetworkStatus.Connectivity.execute(post, manager.createHttpContext(), true);
            int status = response.getStatusLine().getStatusCode();
            // The response body is read to its end so the connection can be reused.
            EntityUtils.consume(response.getEntity());
            // Only 200 and 204 count as accepted. Any other status keeps the batch queued for a
            // later upload.
            if (status != HttpStatus.SC_OK && status != HttpStatus.SC_NO_CONTENT) {
                log.warn("usage upload refused: %s", response.getStatusLine());
                return false;
            }
            log.info("sent %d usage events", batch.size());
            return true;
        } catch (IOException e) {
            log.warn("usage upload failed: %s", e);
        }
        return false;
    }

    public void dumpUsage() {
        List<UsageEvent> events;
        synchronized (this) {
            // The queue is copied so logging does not hold the lock.
            events = new ArrayList<UsageEvent>(queue);
        }
        AppLog.MAIN.info("usage: %d events queued%s", events.size(), uploading ? ", uploading" : "");
        for (UsageEvent event : events) {
            AppLog.MAIN.info("  %s", event);
        }
    }

    public synchronized void purgeUsage() {
        // An upload already in flight is not stopped; removing its batch afterwards then finds
        // nothing.
        queue.clear();
    }
}
