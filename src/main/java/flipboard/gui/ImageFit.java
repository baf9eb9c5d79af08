package flipboard.gui;

/**
 * How an image fills its view: FILL crops it to cover the whole view, FIT shows all of it with
 * bars on the sides left free.
 */
public enum ImageFit {
    /**
     * FILL is the default scaling of FLImageView.
     */
    FILL,
    FIT
}
