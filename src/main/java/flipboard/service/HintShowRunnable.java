/*
 * Wraps one Analytics.showHint call for a view and a hint id, so the call can be posted to a
 * handler or thread and run later.
 */
package flipboard.service;

import android.view.View;

final class HintShowRunnable implements Runnable {
    final Analytics analytics;
    final View view;
    final String hintId;

    HintShowRunnable(Analytics analytics, View view, String hintId) {
        this.analytics = analytics;
        this.view = view;
        this.hintId = hintId;
    }

    @Override
    public final void run() {
        analytics.showHint(view, hintId);
    }
}
