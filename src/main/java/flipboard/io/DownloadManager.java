/*
 * Keeps one shared source per URL, backed by a file named after the URL's SHA-1 in a downloads
 * directory. download finds or creates the source, resets it to Scheduled when it failed or must
 * be refreshed, and schedule queues a FetchTask. A pool thread runs fetch, which streams the body
 * into a ".part" file, renames it into place and marks the source Ready or failed. The manager's
 * lock guards the source map and each source's state and task, while Cache keeps its own lock for
 * its size and file count. forget drops a source from the map and deletes its file when it should
 * not outlive it.
 */
package flipboard.io;

import android.content.Context;
import android.os.Process;

import flipboard.util.AppLog;
import flipboard.util.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads URLs (images, scripts, templates) into a file cache and hands them out as shared
 * {@link ImageSource}s. Downloads run on a small pool of background threads, the waiting ones
 * ordered by the priority of the listener that asked for them.
 */
public final class DownloadManager {
    static final AppLog log = AppLog.getLogger("download");
    /**
     * Core and maximum pool size alike; with an unbounded queue no further threads are ever
     * started, so extra downloads wait in the queue.
     */
    static final int THREADS = 3;

    /**
     * Set by the constructor; the last manager built replaces any earlier one.
     */
    public static DownloadManager instance;

    public final Cache cache;
    /**
     * One entry per URL, so callers asking for the same URL share one source and one download;
     * guarded by this manager's lock.
     */
    final Map<String, ImageSource> sources = new HashMap<String, ImageSource>();
    final ThreadPoolExecutor executor;
    /**
     * Gives each task a rising number so tasks of equal priority run in the order they were
     * requested.
     */
    final AtomicLong sequence = new AtomicLong();

    public DownloadManager(Context context) {
        // The cache location of the developer settings' cache screen, read once at start.
        File dir = "external".equals(context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getString("cache_location", "internal"))
                ? context.getExternalCacheDir() : context.getCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the app's
        // private files directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        cache = new Cache(new File(dir, "downloads"));
        executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        // Lets idle threads end after 30 seconds instead of staying alive for good.
        executor.allowCoreThreadTimeOut(true);
        instance = this;
    }

    /**
     * Reads what the cache directory already holds.
     */
    public void load() {
        cache.scan();
    }

    /**
     * The source of a URL, whether or not it is downloaded yet; nothing is started. The caller
     * owns a reference.
     */
    public synchronized ImageSource getCached(String url) {
        // Always asks for a persisted source; a source that already exists keeps its own persist
        // flag.
        return source(url, true).retain();
    }

    /**
     * The source of a URL, downloaded into the cache if it is not there yet. The caller owns a
     * reference.
     */
    public ImageSource download(String url) {
        return download(url, true, false);
    }

    /**
     * @param persist keep the content in the file cache after the source is released
     * @param refresh download again even when the cache already holds the URL
     */
    public synchronized ImageSource download(String url, boolean persist, boolean refresh) {
        ImageSource source = source(url, persist).retain();
        // Refresh only restarts a ready source with no task in flight; a source already queued or
        // loading keeps its download.
        if (refresh && source.isReady() && source.task == null) {
            source.setState(ImageError.Scheduled, null);
        }
        ImageError state = source.getState();
        // A past failure is retried on each new request; for example, a source left NotFound by a
        // 404 goes back to Scheduled and is queued again below.
        if (state == ImageError.Failed || state == ImageError.NotFound) {
            source.setState(ImageError.Scheduled, null);
        }
        // schedule ignores sources in any state other than Scheduled, so a ready source is
        // returned without a download.
        schedule(source, LoadListener.DEFAULT_PRIORITY);
        return source;
    }

    private ImageSource source(String url, boolean persist) {
        ImageSource source = sources.get(url);
        if (source == null) {
            source = new ImageSource(this, url, persist);
            File file = cache.fileFor(url);
            // A file left by an earlier run makes the new source Ready at once, without a network
            // request.
            if (file.exists()) {
                source.setState(ImageError.Ready, new ImageData(file));
            }
            sources.put(url, source);
        }
        return source;
    }

    synchronized void forget(ImageSource source) {
        // The map entry is removed only if it still belongs to this source, so a newer source for
        // the same URL stays registered.
        if (sources.get(source.url) == source) {
            sources.remove(source.url);
        }
        // A file is deleted only for a ready source, and then only if it was not meant to persist
        // or the cache is disabled.
        if ((!source.persist || !cache.isEnabled()) && source.isReady()) {
            cache.remove(source.url);
        }
    }

    /**
     * Queues the download of a source that is not ready, or raises the priority of its waiting
     * download.
     */
    synchronized void schedule(ImageSource source, int priority) {
        if (source.getState() != ImageError.Scheduled) {
            return;
        }
        if (source.task != null) {
            // A queued task is replaced only for a strictly higher priority, and only if it can
            // still be taken off the queue; a running task cannot be, so it is left alone.
            // Example: queued at 0 and asked again at 10, the remove succeeds and a new task with
            // priority 10 and a fresh order number is queued.
            if (priority <= source.getPriority() || !executor.remove(source.task)) {
                return;
            }
        }
        source.setPriority(priority);
        source.task = new FetchTask(source, priority, sequence.incrementAndGet());
        executor.execute(source.task);
    }

    synchronized boolean unschedule(FetchTask task) {
        return executor.remove(task);
    }

    void fetch(ImageSource source) {
        synchronized (this) {
            // Set under the lock, because schedule and download read the state from other threads.
            source.setState(ImageError.Loading, null);
        }
        File file = cache.fileFor(source.url);
        // The body goes to a sibling ".part" file first, so the cache name only ever holds a
        // complete download; scan deletes any leftovers.
        File temp = new File(file.getPath() + ".part");
        HttpGet request = new HttpGet(source.url);
        ImageError result = ImageError.Failed;
        try {
            // Unbuffered, so the body is streamed from the connection. An offline device or an
            // unreachable server throws here, and the catch blocks leave the result at Failed.
            HttpResponse response = NetworkStatus.Connectivity.execute(request, null, false);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (status == HttpStatus.SC_OK && entity != null) {
                InputStream in = NetworkStatus.instance.streamFor(request, response);
                try {
                    // The directory is created on the first download that needs it.
                    cache.dir.mkdirs();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buf = new byte[16384];
                        int n;
                        while ((n = in.read(buf)) >= 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                // The old length drives the cache bookkeeping: replacing a 1000-byte file with
                // 1500 bytes adds 500 to the size and nothing to the count, while a new file (old
                // length 0) adds its full length and one to the count.
                long oldLength = file.length();
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot store " + file);
                }
                cache.added(file.length() - oldLength, oldLength == 0);
                result = ImageError.Ready;
            } else {
                // Aborting releases the connection without reading the unwanted body.
                request.abort();
                log.warn("download of %s failed: %s", source.url, response.getStatusLine());
                // 404 and 410 become NotFound; any other status, such as 500, becomes Failed.
                result = status == HttpStatus.SC_NOT_FOUND || status == HttpStatus.SC_GONE ? ImageError.NotFound : ImageError.Failed;
            }
        } catch (IOException e) {
            log.warn("download of %s failed: %s", source.url, e);
            // The partial file is removed so it is not taken for a download later.
            temp.delete();
        } catch (RuntimeException e) {
            // a malformed URL is rejected by the request itself
            log.warn("download of %s failed: %s", source.url, e);
            temp.delete();
        }
        synchronized (this) {
            // The task is cleared together with the final state, so a later download call sees a
            // finished source and may schedule it again.
            source.task = null;
            source.setState(result, result == ImageError.Ready ? new ImageData(file) : null);
        }
    }

    public void dumpDownloads() {
        List<ImageSource> list;
        synchronized (this) {
            // Copied under the lock so the logging runs without holding it.
            list = new ArrayList<ImageSource>(sources.values());
        }
        AppLog.MAIN.info("downloads: %d sources, %d queued, %d running; cache %s: %d files, %s",
                list.size(), executor.getQueue().size(), executor.getActiveCount(),
                cache.dir, cache.getItemCount(), TextUtil.formatFileSize(cache.getSize()));
        for (ImageSource source : list) {
            AppLog.MAIN.info("  %s", source);
        }
    }

    /**
     * Empties the file cache; sources in use keep their state but lose their content.
     */
    public void purgeDownloads() {
        // Cleared under the cache's own lock only, before the sources are reset.
        cache.clear();
        synchronized (this) {
            for (ImageSource source : sources.values()) {
                // Ready sources go back to Scheduled, so the next download call fetches them
                // again; nothing is queued here.
                if (source.isReady()) {
                    source.setState(ImageError.Scheduled, null);
                }
            }
        }
    }

    /**
     * A waiting download; the queue takes the highest priority first, then the oldest request.
     */
    final class FetchTask implements Runnable, Comparable<FetchTask> {
        final ImageSource source;
        final int priority;
        /**
         * The sequence number from the manager, which breaks ties between equal priorities.
         */
        final long order;

        FetchTask(ImageSource source, int priority, long order) {
            this.source = source;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            // Lowers the pool thread's priority so downloads yield to the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            fetch(source);
        }

        @Override
        public int compareTo(FetchTask other) {
            if (priority != other.priority) {
                // A negative result sorts this task first, so priority 5 runs before 3; with equal
                // priorities, order 7 runs before order 9.
                return priority > other.priority ? -1 : 1;
            }
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }
    }

    /**
     * The download files, one per URL named after its SHA-1. Its size and count are kept as files
     * come and go; a disabled cache stores nothing new.
     */
    public static final class Cache {
        final File dir;
        /**
         * size and count change only under the cache's lock; scan rebuilds both from the
         * directory.
         */
        private long size;
        private int count;
        private boolean enabled = true;

        Cache(File dir) {
            this.dir = dir;
        }

        File fileFor(String url) {
            // Hex SHA-1 of the full URL, so the same URL always maps to the same file and any URL
            // gives a valid file name.
            return new File(dir, TextUtil.sha1Hex(url));
        }

        synchronized void scan() {
            size = 0;
            count = 0;
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Partial downloads left by an interrupted fetch are deleted and not counted.
                    if (file.getName().endsWith(".part")) {
                        file.delete();
                    } else {
                        size += file.length();
                        count++;
                    }
                }
            }
        }

        synchronized void added(long bytes, boolean newFile) {
            size += bytes;
            if (newFile) {
                count++;
            }
        }

        synchronized void remove(String url) {
            File file = fileFor(url);
            // Read before deleting, since a deleted file reports a length of 0; the totals change
            // only if the delete succeeds.
            long length = file.length();
            if (file.delete()) {
                size -= length;
                count--;
            }
        }

        public synchronized void clear() {
            File[] files = dir.listFiles();
            // listFiles gives null when the directory does not exist, which leaves nothing to
            // delete.
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            size = 0;
            count = 0;
        }

        public File getDirectory() {
            return dir;
        }

        public synchronized boolean isEnabled() {
            return enabled;
        }

        public synchronized long getSize() {
            return size;
        }

        public synchronized int getItemCount() {
            return count;
        }

        /**
         * A disabled cache keeps nothing: what it holds is removed, and later downloads are
         * deleted once their last user has released them.
         */
        public synchronized void setCacheEnabled(boolean enabled) {
            this.enabled = enabled;
            if (!enabled) {
                clear();
            }
        }
    }
}
