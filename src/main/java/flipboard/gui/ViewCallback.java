/*
 * Receives the FlippingContainer ancestor of a movie view and marks that container dirty when the
 * view attaches.
 */
package flipboard.gui;

import flipboard.gui.flipping.FlippingContainer;
import flipboard.util.Callback;

final class ViewCallback implements Callback {
    final BitmapView view;

    ViewCallback(BitmapView bitmapView) {
        this.view = bitmapView;
    }

    @Override
    public final void onResult(Object obj) {
        ((FlippingContainer) obj).markDirty();
    }
}
