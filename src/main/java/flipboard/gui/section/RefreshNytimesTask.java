package flipboard.gui.section;

/**
 * Stops the scrubber loading; for the "nytimes" service it also resets the scrubber.
 */
final class RefreshNytimesTask implements Runnable {
	final SectionUpdateListener owner;
	  
	RefreshNytimesTask(SectionUpdateListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.owner.scrubber.setLoading(false);
		
		String key = owner.owner.section.getService();
		// A section with no service skips the reset.
		if (key != null) {
			if(key.equals("nytimes")) {
				owner.owner.scrubber.reset();
			}
		}
	}
}
