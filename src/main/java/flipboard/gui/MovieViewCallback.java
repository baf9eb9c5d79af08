package flipboard.gui;

import flipboard.gui.flipping.FlippingContainer;
import flipboard.util.Callback;

/**
 * Marks the flipping container of a view showing a movie dirty, so its page is redrawn.
 */
final class MovieViewCallback implements Callback {
    final BitmapView view;

    MovieViewCallback(BitmapView view) {
        this.view = view;
    }

    /**
     * The raw Callback type lets any object in; anything but a FlippingContainer fails the cast.
     */
    @Override
    public final void onResult(Object container) {
        ((FlippingContainer) container).markDirty();
    }
}
