/*
 * Observes one Section's updates for a client. On the first END_UPDATE, EXCEPTION or RELOGIN
 * state, it stops observing and posts an UpdateResultRunnable to the main thread, where sendReply
 * must run. Other states are ignored, and the listener stays attached.
 */
package flipboard.remoteservice;

import android.os.Messenger;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionUpdateType;
import flipboard.util.Observer;

final class SectionUpdateListener implements Observer {

	final IncomingHandler handler;
	final Messenger replyTo;
	/**
	 * Sent back as the response key of the reply.
	 */
	final String sectionType;

	SectionUpdateListener(IncomingHandler handler, Messenger replyTo, String sectionType) {
		this.handler = handler;
		this.replyTo = replyTo;
		this.sectionType = sectionType;
	}

	@Override
	public final void onChange(Object observable, Object data, Object arg2) {
		Section section = (Section)observable;
		SectionUpdateType state = (SectionUpdateType) data;
		if (state == SectionUpdateType.END_UPDATE || state == SectionUpdateType.EXCEPTION ||
				state == SectionUpdateType.RELOGIN) {
			section.removeObserver(this);
			FlipboardManager.instance.runOnMainThread(new UpdateResultRunnable(this, state, section));
		}
	}
}
