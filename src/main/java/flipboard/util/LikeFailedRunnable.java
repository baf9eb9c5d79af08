package flipboard.util;

import flipboard.app.StringIds;
import flipboard.gui.FlipToast;

final class LikeFailedRunnable implements Runnable {
    final LikeResultObserver observer;

    LikeFailedRunnable(LikeResultObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        observer.item.setLiked(!observer.liked);
        if (observer.activity.isResumed()) {
            FlipToast.showMessage(observer.activity, StringUtil.format(
                    observer.activity.getString(StringIds.like_error_message), observer.service.getName()));
        }
    }
}
