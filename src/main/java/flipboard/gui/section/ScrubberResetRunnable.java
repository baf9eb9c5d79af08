/*
 * Moves the scrubber and the owner's currentIndex back to 0 together, so both agree on the current
 * page.
 */
package flipboard.gui.section;

final class ScrubberResetRunnable implements Runnable {
    final SectionFragment2 owner;
    final SectionScrubber scrubber;

    ScrubberResetRunnable(SectionFragment2 owner, SectionScrubber scrubber) {
        this.owner = owner;
        this.scrubber = scrubber;
    }

    @Override
    public final void run() {
        scrubber.setPosition(0);
        owner.currentIndex = 0;
    }
}
