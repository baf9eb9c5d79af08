package flipboard.model;

/**
 * Whether a top-section search row stands for a top-level section or one of its subsections.
 */
public enum SectionPosition {
    /**
     * Top is a section itself; Sub is a section under a top one.
     */
    Top,
    Sub
}
