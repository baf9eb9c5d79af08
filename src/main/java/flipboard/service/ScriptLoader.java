package flipboard.service;

import flipboard.io.DownloadManager;
import flipboard.io.ImageSource;

/**
 * Downloads the ad manager's script and hands it to the ad manager; a newer load cancels it.
 */
final class ScriptLoader {
    final AdManager adManager;
    private ImageSource source;
    private AdManagerLoadListener listener;

    ScriptLoader(AdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * Both methods lock this object, so a cancel cannot fall between setting the listener and the
     * source. Each load replaces both fields, so cancel reaches only the latest download.
     */
    final synchronized void load(String url) {
        listener = new AdManagerLoadListener(adManager, url);
        source = DownloadManager.instance.download(url, true, false);
        source.addListener(listener);
    }

    final synchronized void cancel() {
        // A cancel before any load, or a second cancel, does nothing.
        if (source != null) {
            source.removeListener(listener);
            source.release();
            source = null;
        }
    }
}
