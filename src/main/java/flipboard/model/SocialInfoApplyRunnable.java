/*
 * Applies a fetched social info to the task's item, stamped with the current time, only when the
 * task accepts that info.
 */
package flipboard.model;

final class SocialInfoApplyRunnable implements Runnable {
    final FetchCommentsTask task;
    final SocialInfo info;

    SocialInfoApplyRunnable(FetchCommentsTask task, SocialInfo info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public final void run() {
        if (task.accept(info)) {
            task.item.applySocialInfo(info, System.currentTimeMillis());
        }
    }
}
