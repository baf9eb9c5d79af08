/*
 * Runs on the main thread after a pre-draw. When the watched page view reports ready, it clears
 * the layout's `pending` flag and removes the pre-draw listener. Otherwise it leaves everything in
 * place, so the next pre-draw checks again.
 */
package flipboard.gui.flipping;

import android.view.ViewTreeObserver;

import flipboard.util.AppLog;

final class PreDrawCheck implements Runnable {
    final LoadingPreDrawListener owner;
    final ViewTreeObserver.OnPreDrawListener listener;

    PreDrawCheck(LoadingPreDrawListener owner, ViewTreeObserver.OnPreDrawListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.owner.view.ready) {
            AppLog log = this.owner.container.log;
            this.owner.layout.pending = false;
            // Once the listener is removed, no further checks are posted for this view.
            this.owner.view.getViewTreeObserver().removeOnPreDrawListener(this.listener);
        }
        else {
            AppLog log = this.owner.container.log;
        }
    }
}
