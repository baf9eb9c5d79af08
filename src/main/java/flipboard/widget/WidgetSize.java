package flipboard.widget;

/**
 * How much room a home-screen widget has, from its size options.
 */
public enum WidgetSize {
    /**
     * Listed from the least room to the most.
     */
    Small,
    Medium,
    MedLarge,
    Large,
}
