/*
 * When run, replies with a TIMEOUT error if the client is still in the service's clients list; a
 * client that has left gets nothing. timeoutSeconds only appears in the log. Because it calls
 * sendReply, it must run on the main thread.
 */
package flipboard.remoteservice;

import android.os.Messenger;

final class TimeoutReply implements Runnable {

	final Messenger replyTo;
	final IncomingHandler handler;
	final int timeoutSeconds;
	final String requestKey;

	TimeoutReply(IncomingHandler handler, Messenger replyTo, int timeoutSeconds, String requestKey) {
		this.handler = handler;
		this.replyTo = replyTo;
		this.timeoutSeconds = timeoutSeconds;
		this.requestKey = requestKey;
	}

	@Override
	public final void run() {
		if (handler.service.clients.contains(replyTo)) {
			MessengerService.LOG.warn("Timeout of %d seconds has occured while fetching items for library, replying error", timeoutSeconds);
			MessengerService.sendReply(handler.service, requestKey, false, replyTo, Error.TIMEOUT.toString());
		}
	}
}
