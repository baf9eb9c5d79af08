package flipboard.util;

import flipboard.gui.FlipToast;

final class PublishResultRunnable implements Runnable {
    final PublishResultObserver observer;
    final int format;

    PublishResultRunnable(PublishResultObserver observer, int format) {
        this.observer = observer;
        this.format = format;
    }

    @Override
    public final void run() {
        if (observer.activity.isResumed()) {
            FlipToast.showMessage(observer.activity,
                    StringUtil.format(observer.activity.getString(format), observer.serviceName));
        }
    }
}
