/*
 * Main-thread task that hands the invalidated section list to the phone drawer activity, casting
 * the event data to a List.
 */
package flipboard.activities;

import java.util.List;

final class SetListTask implements Runnable {
    final Object data;
    final InvalidateListener listener;

    SetListTask(InvalidateListener invalidateListener, Object data) {
        listener = invalidateListener;
        this.data = data;
    }

    @Override
    public final void run() {
        listener.activity.setSections((List) data);
    }
}
