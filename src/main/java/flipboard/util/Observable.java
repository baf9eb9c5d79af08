/*
 * Keeps a list of Observer callbacks and calls each one with a subject, a message and an argument.
 * The list is an array that is replaced whole on every change. addObserver and removeObserver
 * build the new array under the object's lock. notifyObservers walks whichever array it read at
 * the start, so an observer added or removed during a notification takes part only from the next
 * one.
 */
package flipboard.util;

public class Observable<E, M, A> {
    /**
     * Shared empty array, so observables without observers allocate nothing.
     */
    static final Object[] EMPTY_OBSERVERS = new Object[0];
    protected Object[] observers;

    /**
     * Returns the observable itself, cast to E; ValueObservable returns its stored value instead.
     */
    public E subject() {
        return (E) this;
    }

    public Observable() {
        Object[] objArr = EMPTY_OBSERVERS;
        this.observers = objArr;
    }

    public final boolean hasObservers() {
        return this.observers.length > 0;
    }

    public final int observerCount() {
        return this.observers.length;
    }

    /**
     * Appends at the end, so observers are called in the order they were added. The same observer
     * may be added twice, and null throws.
     */
    public synchronized void addObserver(Observer<E, M, A> observer) {
        if (observer != null) {
            Object[] objArr = new Object[this.observers.length + 1];
            System.arraycopy(this.observers, 0, objArr, 0, this.observers.length);
            this.observers = objArr;
            this.observers[this.observers.length - 1] = observer;
        } else {
            throw new NullPointerException("null observer");
        }
    }

    /**
     * Scans from the end and removes every entry identical to observer, so an observer added twice
     * is fully gone. Logs a warning when nothing matched, and null throws.
     */
    public final synchronized void removeObserver(Observer<E, M, A> observer) {
        int i = 0;
        if (observer != null) {
            int length = this.observers.length;
            while (true) {
                int i2 = length - 1;
                if (i2 >= 0) {
                    // Compares by identity; equals() is not used.
                    if (this.observers[i2] == observer) {
                        if (this.observers.length == 1) {
                            this.observers = EMPTY_OBSERVERS;
                        } else {
                            Object[] objArr = new Object[this.observers.length - 1];
                            System.arraycopy(this.observers, 0, objArr, 0, i2);
                            // Copies the tail after the removed slot. Removing index 1 of [a, b,
                            // c] copies a, then c, which gives [a, c].
                            if (i2 + 1 < this.observers.length) {
                                System.arraycopy(this.observers, i2 + 1, objArr, i2, this.observers.length - (i2 + 1));
                            }
                            this.observers = objArr;
                        }
                        i++;
                    }
                    length = i2;
                } else {
                    if (i == 0) {
                        AppLog.MAIN.warn("cannot remove observer: %s from %s, %t", observer, this);
                    }
                    break;
                }
            }
        } else {
            throw new NullPointerException("null observer");
        }
    }

    /**
     * Runs the observers on the caller's thread without taking the lock, so callbacks may add or
     * remove observers.
     */
    public final void notifyObservers(M message, A arg) {
        for (Object observer : this.observers) {
            notifyObserver((Observer) observer, message, arg);
        }
    }

    public final void notifyObserver(Observer<E, M, A> observer, M message, A arg) {
        if (observer != null) {
            observer.onChange(subject(), message, arg);
        }
    }
}
