/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package flipboard.app;

public final class Placeholder {
}
