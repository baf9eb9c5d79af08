/*
 * Logs the time from startTime to the pager's first pre-draw as the section_open usage duration.
 */
package flipboard.gui.section;

import android.view.ViewTreeObserver;

import flipboard.io.UsageEvent;

final class SectionOpenTimingListener implements ViewTreeObserver.OnPreDrawListener {
	final SectionFragment2 owner;
	final long startTime;
	  
	SectionOpenTimingListener(SectionFragment2 owner, long startTime) {
		this.owner = owner;
		this.startTime = startTime;
	}
	
	@Override
	public final boolean onPreDraw() {
		UsageEvent.logDuration("section_open", System.currentTimeMillis() - this.startTime);
		// The listener removes itself, so the duration is logged once per open.
		owner.pager.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
