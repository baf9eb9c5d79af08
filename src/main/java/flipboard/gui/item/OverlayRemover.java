/*
 * Runnable that detaches the owner's overlay view from the window manager and clears the field, so
 * a second run finds nothing to remove and does nothing.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.WindowManager;

final class OverlayRemover implements Runnable {
    final ImageItemView owner;

    OverlayRemover(ImageItemView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.overlay != null) {
            WindowManager wm = (WindowManager) owner.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(owner.overlay);
            owner.overlay = null;
        }
    }
}
