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
		
		String key = owner.owner.section.getServiceName();
		// A section with no service skips the reset.
		if (key != null) {
			if(key.equals("nytimes")) {
				// Brings the bar back in line with the pages built so far.
				owner.owner.scrubber.setNumberOfPages(owner.owner.groups.size());
				owner.owner.scrubber.setPosition(owner.owner.currentIndex);
			}
		}
	}
}
