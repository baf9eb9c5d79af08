/*
 * Timer-thread task that logs a usage event and shows the swipe-hint popup; FirstRunPage schedules
 * it while the cover shows, and the page's context must be a FlipboardActivity.
 */
package flipboard.gui.firstrun;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.io.UsageEvent;

import java.util.TimerTask;

final class HintTimerTask extends TimerTask {
	private final FirstRunPage page;
	
	HintTimerTask(FirstRunPage page) {
		this.page = page;
	}
	
	@Override
	public final void run() {
		UsageEvent.logEvent("FirstRun Hint Swipe");
		FlipToast.showPopup((FlipboardActivity) page.getContext(), page.getResources().getString(StringIds.first_run_hint_swipe));
	}
}
