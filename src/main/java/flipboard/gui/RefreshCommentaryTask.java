package flipboard.gui;

/**
 * Rebuilds the commentary rows after the item changed, while the list is still shown.
 */
final class RefreshCommentaryTask implements Runnable {
    final CommentaryList list;

    RefreshCommentaryTask(CommentaryList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        // A task that runs after the list has left the window does nothing.
        if (list.attached) {
            CommentaryList.reloadCommentary(list);
        }
    }
}
