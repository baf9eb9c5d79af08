/*
 * Refreshes the fragment's scrubber; AudioStateListener posts it to the main thread when audio
 * becomes active.
 */
package flipboard.gui.section;

final class AudioActiveTask implements Runnable {
	final AudioStateListener owner;
	  
	AudioActiveTask(AudioStateListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.owner.refreshScrubber();
	}
}
