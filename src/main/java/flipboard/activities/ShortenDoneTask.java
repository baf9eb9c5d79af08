/*
 * Main-thread progress step for URL shortening, posted after each counted result. It dismisses the
 * progress dialog. Once every expected result is in, it shows a toast if any shortening failed.
 */
package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.gui.FlipToast;

final class ShortenDoneTask implements Runnable {
    final ShortenUrlCallback parent;

    ShortenDoneTask(ShortenUrlCallback shortenUrlCallback) {
        parent = shortenUrlCallback;
    }

    @Override
    public final void run() {
        parent.fragment.progressDialog.dismiss();
        // Example: with 3 expected and 2 counted so far, it returns early. On the third result, a
        // failure count above zero shows the toast.
        if (parent.succeededCount + parent.failedCount != parent.expectedCount) {
            return;
        }
        if (parent.failedCount > 0) {
            FlipboardActivity flipboardActivity = (FlipboardActivity) parent.fragment.getActivity();
            if (flipboardActivity != null) {
                FlipToast.showMessage(flipboardActivity, flipboardActivity.getString(StringIds.shorten_url_failed));
            }
        }
    }
}
