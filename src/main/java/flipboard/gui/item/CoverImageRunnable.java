/*
 * Runnable that calls bindSectionTitle on its SectionItemCoverImage when run.
 */
package flipboard.gui.item;


final class CoverImageRunnable implements Runnable {
    final SectionItemCoverImage image;

    CoverImageRunnable(SectionItemCoverImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        image.bindSectionTitle();
    }
}
