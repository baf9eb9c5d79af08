/*
 * Timer callback that posts DELAY_TIMER_FIRED, with an empty argument array, to the search view
 * once the scheduled delay elapses.
 */
package flipboard.gui;

import java.util.TimerTask;

final class DelayTimerTask extends TimerTask {
    final FLSearchView searchView;

    DelayTimerTask(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        this.searchView.postEvent(SearchEvent.DELAY_TIMER_FIRED, new Object[0]);
    }
}
