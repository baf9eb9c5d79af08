/*
 * Background thread that waits on the detail view's lock until content is ready or the view
 * detaches. It then loads the URL only if the view is still attached.
 */
package flipboard.gui.item;

import flipboard.util.AppLog;

final class FlipmagLoadThread extends Thread {
	    final FlipmagDetailView view;
	    final String url;

	    FlipmagLoadThread(FlipmagDetailView v, String notification, String u) {
	        super(notification);
	        view = v;
	        url = u;
	    }

	    @Override
	    public final void run() {
	        synchronized (view.lock) {
		        // Both flags are rechecked after each wake, so a notify on the lock is needed to
		        // end the wait.
		        while (!view.contentReady && view.attached) {
			        try {
				        view.lock.wait();
			        } catch (InterruptedException e) {
				        AppLog.MAIN.error(e);
			        }
		        }
		        if (view.attached) {
			        view.loadPage(url);
		        }
	        }
	    }
	}
