/*
 * Observable whose observers receive a fixed value as the subject instead of the observable
 * itself.
 */
package flipboard.util;

public final class ValueObservable<E, M, A> extends Observable<E, M, A> {
    final E value;

    public ValueObservable(E e) {
        this.value = e;
    }

    @Override // flipboard.util.Observable
    public final E subject() {
        return this.value;
    }
}
