package flipboard.activities;

/**
 * Main-thread task that redraws the share fragment's view after a shortening result has replaced
 * the fragment's short URL.
 */
final class RefreshShareViewTask implements Runnable {
    final ShortenUrlCallback parent;

    RefreshShareViewTask(ShortenUrlCallback shortenUrlCallback) {
        parent = shortenUrlCallback;
    }

    @Override
    public final void run() {
        parent.fragment.refreshView(parent.fragment.getView());
    }
}
