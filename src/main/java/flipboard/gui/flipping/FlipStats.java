/*
 * Holds per-container flip counters and timestamps for the owning `FlippingContainer2`. The
 * package-visible constructor ignores its `byte` argument.
 */
package flipboard.gui.flipping;

final class FlipStats {
    final FlippingContainer2 owner;
    boolean flipping;
    int flipCount;
    int flipBackCount;
    int autoFlipCount;
    int skipCount;
    int renderCount;
    int textureCount;
    int idleCount;
    long startTimeMillis;
    long lastFlipMillis;

    private FlipStats(FlippingContainer2 owner) {
        this.owner = owner;
    }

    /* synthetic */ FlipStats(FlippingContainer2 owner, byte marker) {
        this(owner);
    }
}
