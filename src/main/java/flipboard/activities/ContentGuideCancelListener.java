/*
 * Cancel listener for the content-guide loading dialog. Cancelling takes no action of its own, so
 * the background switch and its observer keep running.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class ContentGuideCancelListener implements DialogInterface.OnCancelListener {
    final ContentGuideAdapter adapter;

    ContentGuideCancelListener(final ContentGuideAdapter a) {
        adapter = a;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // do nothing
    }
}
