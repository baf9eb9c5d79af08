package flipboard.service;

/**
 * Releases the ad manager on the main thread, where its web view lives.
 */
final class ReleaseAdsRunnable implements Runnable {
    final FlipboardManager manager;

    ReleaseAdsRunnable(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Must run on the main thread, so post this rather than calling it directly.
        manager.releaseAds();
    }
}
