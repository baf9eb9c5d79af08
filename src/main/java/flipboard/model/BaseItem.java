package flipboard.model;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An item that others can watch: observers are told through {@link #notifyChanged()} with the item
 * itself as the event.
 */
public abstract class BaseItem extends BaseModel implements SectionEvent {
    /**
     * Created on the first addObserver. The copy-on-write list lets notifyChanged iterate a
     * snapshot without the lock, so observers added or removed during a notification only affect
     * later ones.
     */
    private transient CopyOnWriteArrayList<FeedSectionRef> observers;

    public void addListener(FeedSectionRef listener) {
        addObserver(listener);
    }

    public void removeListener(FeedSectionRef listener) {
        removeObserver(listener);
    }

    public final synchronized void addObserver(FeedSectionRef observer) {
        if (observers == null) {
            observers = new CopyOnWriteArrayList<FeedSectionRef>();
        }
        // Adding the same observer twice registers it once, so it is told once per change.
        observers.addIfAbsent(observer);
    }

    public final synchronized void removeObserver(FeedSectionRef observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * The object that holds the observers (the item itself).
     */
    public final BaseItem getObservable() {
        return this;
    }

    public final boolean hasObservers() {
        CopyOnWriteArrayList<FeedSectionRef> list = observers;
        return list != null && !list.isEmpty();
    }

    /**
     * Tells every observer that this item changed.
     */
    public final void notifyChanged() {
        CopyOnWriteArrayList<FeedSectionRef> list = observers;
        if (list != null) {
            for (FeedSectionRef observer : list) {
                // Observers run on the caller's thread, one after another. An exception from one
                // stops the rest.
                observer.onSectionChanged(this);
            }
        }
    }
}
