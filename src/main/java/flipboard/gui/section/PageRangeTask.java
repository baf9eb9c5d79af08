/*
 * Holds a start and end page and, when run, calls the fragment's removeAdPages with them, so the
 * removal can be posted and done later.
 */
package flipboard.gui.section;

final class PageRangeTask implements Runnable {
	final SectionFragment2 owner;
	final int start;
	final int end;
	  
	PageRangeTask(SectionFragment2 owner, int start, int end) {
		this.owner = owner;
		this.start = start;
		this.end = end;
	}
	
	@Override
	public final void run() {
		owner.removeAdPages(start, end);
	}
}
