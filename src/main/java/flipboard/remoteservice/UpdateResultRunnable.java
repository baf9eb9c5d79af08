/*
 * Sends a section update's outcome to the client, but only while that client is still registered.
 * On END_UPDATE, the section is flagged TOC-changed and loaded and saved if needed, and then a
 * success reply is sent. On EXCEPTION or RELOGIN, the reply fails with the state's string as its
 * message. Both replies use the listener's sectionType as response key.
 */
package flipboard.remoteservice;

import flipboard.service.Section;
import flipboard.service.SectionUpdateType;

final class UpdateResultRunnable implements Runnable {

	final SectionUpdateListener listener;
	final SectionUpdateType state;
	final Section section;

	UpdateResultRunnable(SectionUpdateListener listener, SectionUpdateType state, Section section) {
		this.listener = listener;
		this.state = state;
		this.section = section;
	}

	@Override
	public final void run() {
		if (listener.handler.service.clients.contains(listener.replyTo)) {
			if (state == SectionUpdateType.END_UPDATE) {
				section.setTocChanged(true);
				section.setLoaded(true);
				section.saveIfNeeded();
				MessengerService.sendReply(listener.handler.service, listener.sectionType, true, listener.replyTo, null);
			} else if (state == SectionUpdateType.EXCEPTION || state == SectionUpdateType.RELOGIN) {
				MessengerService.sendReply(listener.handler.service, listener.sectionType, false, listener.replyTo, state.toString());
			}
		}
	}
}
