package flipboard.gui.item;

import flipboard.util.AppLog;

/**
 * Rebinds the section title on the thread it is posted to.
 */
final class CoverImageRunnable implements Runnable {
    final SectionItemCoverImage image;

    CoverImageRunnable(SectionItemCoverImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        AppLog log = AppLog.MAIN;
        image.bindSectionTitle();
    }
}
