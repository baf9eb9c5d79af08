package flipboard.io;

import flipboard.util.Observer;

/**
 * Listener of an {@link ImageSource}. It is told (source, {@link ImageError} state,
 * {@link ImageData} or null) on the main thread. Its priority orders the downloads that are
 * waiting: higher first.
 */
public abstract class LoadListener implements Observer<Object, Object, Object> {
    /**
     * Higher values download first. Negative values wait behind the default.
     */
    public static final int DEFAULT_PRIORITY = 0;

    /**
     * Volatile because it is read on threads other than the one that sets it.
     */
    private volatile int priority;

    protected LoadListener() {
        this(DEFAULT_PRIORITY);
    }

    protected LoadListener(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    /**
     * Takes effect for the sources this listener is added to afterwards.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }
}
