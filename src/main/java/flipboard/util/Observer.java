/*
 * Callback that an Observable calls with its subject, a message and an argument.
 */
package flipboard.util;

public interface Observer<E, M, A> {
    void onChange(E e, M m, A a);
}
