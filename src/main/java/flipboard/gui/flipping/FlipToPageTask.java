/*
 * Runs after a page flip starts. It re-enables rendering, reports the new page index to the page's
 * script, and shows or hides the action bar according to the toolbar state recorded for that page.
 */
package flipboard.gui.flipping;

import android.view.View;

import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;

final class FlipToPageTask implements Runnable {
    final BaseDetailView owner;

    FlipToPageTask(BaseDetailView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AppLog log = this.owner.log;
        this.owner.renderer.setRendering(true);
        // The index is read when this task runs, not when it was posted, so it reflects any later
        // flips.
        this.owner.webView.loadUrl("javascript:FLDidFlipToPageAtIndex(" + this.owner.currentPage + ")");
        String state;
        // Pages with no recorded state leave the action bar as it is. The values "hidden", "card"
        // and "buttons" are the only states acted on, and any other value is ignored.
        if (this.owner.toolbarStates.containsKey(this.owner.currentPage)) {
            state = this.owner.toolbarStates.get(this.owner.currentPage);
            if (state.equals("hidden")) {
                AndroidUtil.setVisibility(this.owner.actionBar, View.INVISIBLE);
            }
            else if (state.equals("card") || state.equals("buttons")) {
                AndroidUtil.setVisibility(this.owner.actionBar, View.VISIBLE);
            }
        }
    }
}
