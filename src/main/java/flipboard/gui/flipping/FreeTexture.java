package flipboard.gui.flipping;

/**
 * A GL texture id kept for reuse by a page of the same size.
 */
final class FreeTexture {
    /**
     * All fields are final, so a freed texture's recorded size never changes.
     */
    final int textureId;
    final int width;
    final int height;

    FreeTexture(int textureId, int width, int height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }
}
