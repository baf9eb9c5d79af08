/*
 * Main-thread task that empties a URL text view and resets the fragment's short-URL state. It then
 * redraws the fragment view from that cleared state.
 */
package flipboard.activities;

import android.widget.TextView;

final class ClearUrlTask implements Runnable {
    final ShareFragment fragment;
    final TextView urlView;

    ClearUrlTask(ShareFragment shareFragment, TextView textView) {
        fragment = shareFragment;
        urlView = textView;
    }

    @Override
    public final void run() {
        urlView.setText("");
        fragment.shortUrlReady = false;
        ShareFragment.resetShortenState(fragment);
        fragment.shortUrl = null;
        // The refresh runs last so the view reads shortUrlReady as false and shortUrl as null.
        fragment.refreshView(fragment.getView());
    }
}
