/*
 * Main-thread redraw of the category adapter after a Flipboard account update. Header rows then
 * read the account's name again.
 */
package flipboard.activities;

final class ContentDrawerTabletNotifyTask implements Runnable {
    final ContentDrawerTabletUpdateListener updateListener;

    ContentDrawerTabletNotifyTask(ContentDrawerTabletUpdateListener contentDrawerTabletUpdateListener) {
        this.updateListener = contentDrawerTabletUpdateListener;
    }

    @Override
    public final void run() {
        this.updateListener.adapter.notifyDataSetChanged();
    }
}
