package flipboard.gui;

/**
 * View layer used while an image draws: none, a software layer (animated images) or a hardware
 * layer (fading in).
 */
enum LayerType {
    none,
    software,
    /**
     * A hardware layer caches the drawing, so a fade only recomposites it.
     */
    hardware
}
