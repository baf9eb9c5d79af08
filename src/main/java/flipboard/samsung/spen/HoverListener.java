package flipboard.samsung.spen;

/**
 * Told when the pen stops hovering over a section preview.
 */
public interface HoverListener {
    /**
     * The preview is passed in, so one listener can serve several previews.
     */
    void onHoverExit(TOCSectionPreview preview);
}
