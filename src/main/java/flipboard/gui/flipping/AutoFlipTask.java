/*
 * Runs one automatic flip-and-return animation on a page texture. Each `run` call computes the
 * texture's angle from the time elapsed since construction. Once the configured duration has
 * passed, it restores the texture's rest state and hands it back to the owning container.
 */
package flipboard.gui.flipping;

final class AutoFlipTask extends FlipTask {
    final FlippingContainer2 owner;
    private final float initialVelocity;
    private final float acceleration;
    final float angleRange;
    final int durationMs;
    final FlipPageTexture texture;
    private long startTime;
    private float velocity;

    AutoFlipTask(FlippingContainer2 owner, float angleRange, int durationMs, FlipPageTexture texture) {
        super(owner);
        // The starting velocity is the negative square root of `angleRange`, because sqrt(4·r)/2 =
        // sqrt(r). The acceleration carries the velocity to +sqrt(r) after exactly `durationMs`.
        // For example, with r=90 and duration 400, v0≈-9.49 and a≈0.0474 per ms.
        this.initialVelocity = (float) (-1 * (Math.sqrt(4 * angleRange) / 2));
        this.acceleration = -2 * this.initialVelocity / durationMs;
        this.startTime = System.currentTimeMillis();
        this.owner = owner;
        this.angleRange = angleRange;
        this.durationMs = durationMs;
        this.texture = texture;
    }

    @Override
    public final void run() {
        if (super.cancelled) {
            super.cancel();
            return;
        }

        long now = System.currentTimeMillis();
        long elapsed = now - this.startTime;
        this.velocity = this.initialVelocity + this.acceleration * elapsed;
        // Because velocity squared equals `angleRange` at both ends, the angle starts and ends at
        // π. The angle dips deepest at half the duration, where the velocity is 0. The division
        // turns degrees into radians. For example, with r=90 at 200 ms, the angle is
        // π−90/57.3≈π/2.
        float angle = (float) (3.141592653589793d - (((-1.0d * Math.pow(this.velocity, 2.0d)) + this.angleRange) / 57.295780181884766d));
        this.texture.setAngle(angle);
        // This is checked after the angle has been applied, so the last in-flight frame is drawn
        // before the texture is snapped back to exactly π and the owner is notified.
        if (elapsed > durationMs && !super.cancelled) {
            super.cancel();
            this.owner.setAutoFlipping(false);
            this.texture.setAngle(3.1415927f);
            this.texture.setFlipped(false);
            this.texture.flipping = false;
            this.owner.onFlipFinished(this.texture);
        }
    }
}
