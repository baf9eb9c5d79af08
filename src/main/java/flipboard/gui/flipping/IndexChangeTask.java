package flipboard.gui.flipping;

/**
 * Shows the container of a new current page: the swap is handed to the renderer so it happens
 * once the GL surface holds the page, then rendering is turned back on (see
 * {@link SwapVisibilityTask}).
 */
final class IndexChangeTask implements Runnable {
    final FlippingContainer2 container;
    final int fromIndex;
    final int toIndex;

    IndexChangeTask(FlippingContainer2 container, int fromIndex, int toIndex) {
        this.container = container;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public final void run() {
        FlippingContainer incoming = container.getContainer(toIndex);
        // With no container at the new index there is nothing to swap, so rendering is turned back
        // on at once.
        if (incoming == null) {
            container.renderer.setRendering(true);
            return;
        }
        FlippingContainer outgoing = container.getContainer(fromIndex);
        // When the old index has no container, the incoming one is passed for both sides so the
        // swap still happens.
        container.postAfterFrame(new SwapVisibilityTask(this, outgoing != null ? outgoing : incoming, incoming));
    }
}
