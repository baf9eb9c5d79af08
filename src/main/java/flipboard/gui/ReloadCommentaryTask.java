package flipboard.gui;

/**
 * Builds the commentary rows of the list from what its item holds.
 */
final class ReloadCommentaryTask implements Runnable {
    final CommentaryList list;

    ReloadCommentaryTask(CommentaryList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        // Unlike RefreshCommentaryTask, this runs whether or not the list is attached.
        CommentaryList.reloadCommentary(list);
    }
}
