/*
 * Broadcasts flip events process-wide through one static Observable. AbstractFlipView calls
 * notifyFlipStarted at every flip start, and by default notifyFlipsIdle when its active flip count
 * drops to zero. Observers added with addListener receive each event with a null payload until
 * removed.
 */
package flipboard.gui.flipping;

import flipboard.util.Observable;
import flipboard.util.Observer;

public final class FlipEvents {
    private static Observable<Object, FlipEvent, Object> listeners =
            new Observable<Object, FlipEvent, Object>();

    public static void addListener(Observer<Object, FlipEvent, Object> observer) {
        listeners.addObserver(observer);
    }

    public static void removeListener(Observer<Object, FlipEvent, Object> observer) {
        listeners.removeObserver(observer);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Notifications
    ///////////////////////////////////////////////////////////////////////////

    public static void notifyFlipStarted() {
        listeners.notifyObservers(FlipEvent.flipStarted, null);
    }

    public static void notifyFlipsIdle() {
        listeners.notifyObservers(FlipEvent.flipsIdle, null);
    }
}
