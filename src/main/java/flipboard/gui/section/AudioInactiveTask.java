/*
 * Refreshes the fragment's scrubber; AudioStateListener posts it to the main thread when audio
 * becomes inactive.
 */
package flipboard.gui.section;

final class AudioInactiveTask implements Runnable {
	final AudioStateListener owner;
	  
	AudioInactiveTask(AudioStateListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.owner.refreshScrubber();
	}
}
