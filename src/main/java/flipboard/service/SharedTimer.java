package flipboard.service;

import flipboard.util.AppLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A daemon Timer shared across service requests. Cancelling it is reported as an error,
 * and scheduling failures are ignored until too many of them have occurred.
 */
final class SharedTimer extends Timer {

	/** The error count. */
	int errorCount;

	/** The max errors. */
	final int maxErrors;
	final FlipboardManager owner;
	SharedTimer(final FlipboardManager owner, final String name) {
		// A daemon thread, so the timer never keeps the process alive.
		super(name, true);
		this.owner = owner;
		this.maxErrors = 10;
	}

	@Override
	public final void cancel() {
		// The timer is cancelled before logging, so later schedules throw and are counted by
		// recordError.
		super.cancel();
		FlipboardManager.serviceLog.error("It is an error to cancel this shared timer, dudes: %T", 0);
		// Throws only when the owner's flag is set; otherwise it just logs.
		if (this.owner.flipsterEnabled) {
			throw new IllegalStateException("It is an error to cancel this shared timer, dudes");
		}
	}

	@Override
	public final void schedule(final TimerTask task, final long delay) {
		try {
			super.schedule(task, delay);
		} catch (final IllegalStateException e) {
			this.recordError(e);
		}
	}

	@Override
	public final void schedule(final TimerTask task, final long delay, final long period) {
		try {
			super.schedule(task, delay, period);
		} catch (final IllegalStateException e) {
			this.recordError(e);
		}
	}

	/**
	 * Record error.
	 * 
	 * @param e
	 *            the e
	 */
	private void recordError(final IllegalStateException e) {
		// The first nine failures are logged and dropped, and the tenth and every later one is
		// rethrown.
		if (++this.errorCount >= this.maxErrors)
			throw e;
		AppLog.MAIN.warn("ignoring timer exception %d: %s", this.errorCount, e);
	}
}
