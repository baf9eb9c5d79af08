/*
 * Background thread that waits on the detail view's load lock until the magazine is loaded or the
 * view stops being active. It opens the URL only if the view is still active.
 */
package flipboard.gui.item;

import flipboard.util.AppLog;

final class LoadWhenReadyThread extends Thread {
    final FlipmagDetailViewTablet detailView;
    final String url;

    LoadWhenReadyThread(FlipmagDetailViewTablet detailView, String owner, String url) {
        // The owner string becomes the thread's name.
        super(owner);
        this.detailView = detailView;
        this.url = url;
    }

    @Override
    public void run() {
        // wait for the magazine to load
        synchronized (detailView.loadLock) {
            // Both flags are rechecked after each wake-up, so whoever sets loaded or clears active
            // must notify loadLock. An interrupt is logged and the wait resumes.
            while (!detailView.loaded && detailView.active) {
                try {
                    detailView.loadLock.wait();
                } catch (InterruptedException e) {
                    AppLog.MAIN.error(e);
                }
            }
            if (detailView.active) {
                detailView.openUrl(url);
            }
        }
    }
}
