package flipboard.service;

import android.app.Activity;
import android.content.Context;

/**
 * Closes the activity that handed a link over to the table of contents, once the TOC is on its way.
 */
final class OpenTocRunnable implements Runnable {
    final Context context;

    OpenTocRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Any Context may be passed; only an activity that is not already finishing gets closed.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
