/*
 * Runnable that ends a loading state: it hides the progress view and also hides the empty view,
 * unless the message view is currently visible, in which case the empty view is left as it is.
 */
package flipboard.gui;

import android.view.View;

final class LoadingFinishedRunnable implements Runnable {
    final View progressView;
    final View messageView;
    final View emptyView;

    LoadingFinishedRunnable(View progressView, View messageView, View emptyView) {
        this.progressView = progressView;
        this.messageView = messageView;
        this.emptyView = emptyView;
    }

    @Override
    public final void run() {
        progressView.setVisibility(View.GONE);
        if (messageView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
