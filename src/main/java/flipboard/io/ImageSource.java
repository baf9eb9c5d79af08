package flipboard.io;

import android.os.Handler;
import android.os.Looper;

import flipboard.util.Observable;
import flipboard.util.Observer;

/**
 * One URL of the {@link DownloadManager}: its download state and, once {@link ImageError#Ready},
 * its content. Sources are shared and reference counted: whoever got one from the manager owns a
 * reference and gives it back with {@link #release()}. Observers are told every state change on the
 * main thread as (source, {@link ImageError}, {@link ImageData} or null).
 */
public final class ImageSource extends Observable<Object, Object, Object> {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final DownloadManager manager;
    final String url;
    final boolean persist;
    /**
     * Both fields are volatile because getState, getData and addListener read them without the
     * lock.
     */
    private volatile ImageError state = ImageError.Scheduled;
    private volatile ImageData data;
    private int refCount;
    /**
     * The lowest int, so no listener's priority is ever below it.
     */
    private int priority = Integer.MIN_VALUE;
    DownloadManager.FetchTask task;

    ImageSource(DownloadManager manager, String url, boolean persist) {
        this.manager = manager;
        this.url = url;
        this.persist = persist;
    }

    public String getUrl() {
        return url;
    }

    public ImageError getState() {
        return state;
    }

    public boolean isReady() {
        return state == ImageError.Ready;
    }

    /**
     * Content of a ready source, else null.
     */
    public ImageData getData() {
        return data;
    }

    public ImageSource retain() {
        synchronized (manager) {
            refCount++;
        }
        return this;
    }

    /**
     * Gives back one reference. The last one cancels a download still waiting and drops the
     * source from the manager; the downloaded file stays in the cache.
     */
    public void release() {
        synchronized (manager) {
            // An extra release is logged and ignored, so the count never goes below zero.
            if (refCount <= 0) {
                DownloadManager.log.warn("released too often: %s", url);
                return;
            }
            // This runs under the manager's lock, as retain does, so no retain can slip in while
            // the source is being forgotten.
            if (--refCount == 0) {
                cancel();
                manager.forget(this);
            }
        }
    }

    /**
     * Observes the source and asks for its download with the listener's priority. A source that
     * has already finished reports its state to the new listener at once (on the main thread).
     */
    public void addListener(LoadListener listener) {
        // The observer is added before the state is read, so a change landing in between is not
        // missed. The listener may then hear the final state twice.
        addObserver(listener);
        ImageError current = state;
        // States past Loading are final. The listener gets that result instead of a new download.
        if (current.ordinal() > ImageError.Loading.ordinal()) {
            // Posted, so the listener is called on the main thread and only after this call
            // returns.
            mainHandler.post(new Report(listener, current, data));
        } else {
            manager.schedule(this, listener.getPriority());
        }
    }

    public void removeListener(LoadListener listener) {
        removeObserver(listener);
    }

    /**
     * Stops a download that has not started yet; a running one finishes and is kept in the cache.
     */
    public void cancel() {
        synchronized (manager) {
            // The task is dropped only when the manager takes it back. Otherwise the download is
            // left to finish.
            if (task != null && manager.unschedule(task)) {
                task = null;
                if (state == ImageError.Scheduled || state == ImageError.Loading) {
                    // Loading goes back to Scheduled so that a later addListener schedules the
                    // source again. A finished state is kept.
                    state = ImageError.Scheduled;
                }
            }
        }
    }

    int getPriority() {
        return priority;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    void setState(ImageError newState, ImageData newData) {
        // Data is written before the volatile state, so a thread that sees Ready also sees its
        // data.
        this.data = newData;
        this.state = newState;
        // The report carries this call's values, so each state is delivered even if the fields
        // change before it runs.
        mainHandler.post(new Report(null, newState, newData));
    }

    @Override
    public String toString() {
        return "ImageSource[" + url + ", " + state + "]";
    }

    /**
     * Tells one listener, or all observers when the listener is null, a state on the main thread.
     */
    final class Report implements Runnable {
        final Observer<Object, Object, Object> listener;
        final ImageError reported;
        final ImageData reportedData;

        Report(Observer<Object, Object, Object> listener, ImageError reported, ImageData reportedData) {
            this.listener = listener;
            this.reported = reported;
            this.reportedData = reportedData;
        }

        @Override
        public void run() {
            if (listener != null) {
                notifyObserver(listener, reported, reportedData);
            } else {
                notifyObservers(reported, reportedData);
            }
        }
    }
}
