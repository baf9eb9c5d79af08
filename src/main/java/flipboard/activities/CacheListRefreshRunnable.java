/*
 * Main-thread step after a cache clear; it notifies the adapter so the cache rows are redrawn.
 */
package flipboard.activities;

final class CacheListRefreshRunnable implements Runnable {
    final CacheConfigAdapter adapter;

    CacheListRefreshRunnable(CacheConfigAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}
