package flipboard.service;

import flipboard.io.NetworkStatus;
import flipboard.util.AppLog;
import flipboard.util.TextUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/** A locally cached copy of a static file or URL. Adds refresh semantics to local file access */
public final class RemoteWatchedFile implements RemoteFileCallback {
	/**
	 * Shares the service log owned by FlipboardManager.
	 */
	static final AppLog LOG = FlipboardManager.serviceLog;

	/**
	 * True once a local copy exists or has been loaded; awaitReady waits on changes to this under
	 * the object's monitor.
	 */
	boolean ready;
	/**
	 * True for static flap files, which are resolved through FlipboardManager; false for plain
	 * http URLs.
	 */
	boolean remote;
	final String path;
	private File file;

	final List<FileListener> listeners = new ArrayList<FileListener>();
	TimerTask resetTask;

	RemoteWatchedFile(String path) {
		this.path = path;
		resolveLocalFile();
		scheduleFetch(false);
	}

	/**
	 * Maps the path to a cache file named by the SHA-1 of the resolved path plus "_1", so the same
	 * source always reuses one file. Throws for paths that are neither static files nor start with
	 * "http".
	 */
	private void resolveLocalFile() {
		FlipboardManager fm = FlipboardManager.instance;
        String realPath = path;
        remote = FlipboardManager.isStaticFile(path);
        if (remote) {
            realPath = fm.getStaticFileCacheKey(path);
        } else {
            if (!realPath.startsWith("http")) {
                throw new IllegalArgumentException("Remote watched files must be either static flap files or valid urls. This is neither: " + realPath);
            }
        }

        // The "_1" suffix is part of the cache file name; changing it leaves existing copies
        // unreachable.
        File f = new File(fm.getSharedDir(), TextUtil.sha1Hex(realPath) + "_1");
        this.file = f;
        setReady(f.exists());
	}

    /** The locally cached file. Might not be up to date. */
	public File getFile() {
        return file;
	}

	/** Register to receive notifications when new data is loaded. */
	final void addListener(FileListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (ready) {
			try {
				byte [] local = readLocalBytes();
				if (null != local) {
					listener.onData(path, local, false);
					if (null != local)
						setReady(true);
				} else {
					listener.onError("missing local file for: " + path);
				}
			} catch (IOException exc) {
				// A listener that throws while reading the data causes the local copy to be
				// deleted and a reload to be scheduled.
				handleLoadFailure(exc);
			}
		}
	}

	/** Unregister a listener. */
	public final void removeListener(FileListener listener) {
		listeners.remove(listener);
	}

	/** Re-resolve the local file and check whether the remote file needs to be fetched. */
	public final void refresh() {
		resolveLocalFile();
		scheduleFetch(true);
	}

	/** Mark the local copy as not ready and schedule a reload. */
	public final void invalidate() {
		setReady(false);
		scheduleFetch(true);
	}

	/** Fetch the remote file if the local copy is missing or stale. */
	public final void update() {
		scheduleFetch(false);
	}

	/** Wait until a usable local version is available or the given deadline has passed. */
	public final synchronized void awaitReady(long timeout) throws InterruptedException {
		long now = System.currentTimeMillis();
		// The loop guards against spurious wakeups and recomputes the remaining wait each time.
		while (now < timeout && !ready) {
			wait(timeout - now);
			now = System.currentTimeMillis();
		}
	}

	public final boolean isReady() {
		return ready;
	}

	/**
	 * Waiters are notified only when the value actually changes.
	 */
	private synchronized void setReady(boolean ready) {
		if (this.ready != ready) {
			this.ready = ready;
			notifyAll();
		}
	}
	
	/** Schedule a background load of the remote file. */
	private void scheduleFetch(boolean newEdition) {
		FlipboardManager fm = FlipboardManager.instance;
		SectionStore userSession = fm.getUserSession();
		boolean isOnline = NetworkStatus.instance.isConnected(); 
        long refreshInterval = fm.getRefreshInterval();
        if (NetworkStatus.instance.isMetered()) {
            // On metered networks the interval is raised to at least one day (86,400,000 ms).
            refreshInterval = Math.max(refreshInterval, 24 * 3600 * 1000L);
        }

        // A missing file has lastModified 0, so its age is huge and it counts as stale.
        long age = System.currentTimeMillis() - file.lastModified();
        boolean isStale = age >= refreshInterval;

        // A fetch runs when the file is not ready and the device is online, or when a ready copy
        // is stale on any connection.
        if ((!ready && isOnline) ||
			(ready && isOnline && isStale)) {
			fm.fetchRemoteFile(userSession, path, file, this, remote);
		} else {
			if (newEdition) {
				notifyListeners(false);
			}
		}
	}

	/** Returns the contents of the locally cached file, or null if loading fails. */
	public final byte [] readLocalBytes() {
		// A missing file has length 0, so this reads an empty array rather than failing.
		byte [] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LOG.error("failed to load %s", path);
			data = null;
		}
        return data;
	}

	/** The remote file has been downloaded to the local cache file. */
	@Override
	public final void onResult(boolean updated) {
		// An unchanged file after an invalidate is handed to the listeners again, which marks it
		// ready.
		if (updated || !ready) {
			notifyListeners(updated);
		}
	}

	@Override
	public final void onError(String message) {
		// After an error, retry after 60 s if a usable copy exists, otherwise after 5 s.
		if (ready) {
			scheduleReset(60000);
		} else {
			scheduleReset(5000);
		}
	}

	/** Retries as after any error; without a usable copy the listeners hear of the failure. */
	@Override
	public final void onUnreachable(String message) {
		onError(message);
		if (!ready) {
			// The loop runs from last to first so a listener may remove itself.
			for (int i = listeners.size() - 1; i >= 0; i--) {
				listeners.get(i).onError(message);
			}
		}
	}

    @Override
    public final void onChange(String message) {
        for (FileListener listener : listeners) {
            listener.onChange(message);
        }
        // A change message also causes a reload one minute later.
        scheduleReset(60000);
    }

	/** Show new data to any registered listeners. */
	private void notifyListeners(boolean newData) {
		byte[] local = readLocalBytes();
		String message = null;
		if (null == local) {
			message = "failed to load file: " + path;
		}
		try {
			// The loop runs from last to first so the listener at index 0 gets the original array
			// and every other listener gets its own copy.
			for (int i = listeners.size() - 1; i >= 0; i--) {
				FileListener listener = listeners.get(i);
				if (message != null) {
					listener.onError(message);
				} else if (i == 0) {
					listener.onData(path, local, newData);
				} else {
					byte [] copy = new byte[local.length];
					System.arraycopy(local, 0, copy, 0, local.length);
					listener.onData(path, copy, newData);
				}
			}
			// ready is set only after every listener accepted the data. A listener that throws
			// stops the loop, and the later listeners are not notified.
			if (null != local)
				setReady(true);
		} catch (IOException exc) {
			handleLoadFailure(exc);
		}
	}

	/** Schedule a delayed attempt to reload the remote file unless one is already pending. */
	private synchronized void scheduleReset(long delay) {
		if (!NetworkStatus.instance.isWifi() && resetTask == null) {
			resetTask = new ResetTask(this);
			FlipboardManager.instance.sharedTimer.schedule(resetTask, delay);
		}
	}

	/** Attempt to recover from an error loading the local file */
	private void handleLoadFailure(IOException exc) {
		AppLog.MAIN.error("Removing local copy of remote %s: exception=%E", path, exc);
		setReady(false);
		file.delete();
		scheduleReset(2000);
	}

}
