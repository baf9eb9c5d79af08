/*
 * Single-constant enum; it declares no fields or methods of its own.
 */
package flipboard.service;

public enum AdMethod {
    METHOD_RESULT_RECEIVED
}
