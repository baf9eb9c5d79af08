/*
 * Main-thread task posted by RefreshCallback; it calls ActivityDialogs.show with the fragment's
 * activity.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.service.ActivityDialogs;

final class OpenSectionRunnable implements Runnable {
    final RefreshCallback owner;

    OpenSectionRunnable(RefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ActivityDialogs.show((FlipboardActivity) owner.owner.getActivity());
    }
}
