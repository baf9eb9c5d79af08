/*
 * Moves the scrubber and the owner's currentIndex to the same given index in one main-thread step,
 * keeping them in agreement.
 */
package flipboard.gui.section;

final class ScrubberSeekRunnable implements Runnable {
    final int position;
    final SectionFragment2 owner;
    final SectionScrubber scrubber;

    ScrubberSeekRunnable(SectionFragment2 owner, SectionScrubber scrubber, int index) {
        this.owner = owner;
        this.scrubber = scrubber;
        position = index;
    }

    @Override
    public final void run() {
        scrubber.setPosition(position);
        owner.currentIndex = position;
    }
}
