/*
 * Completion listener that tells the phone drawer activity the drawer has closed once the
 * operation it is attached to reports finished.
 */
package flipboard.activities;

import flipboard.gui.OnFinishedListener;

final class PhoneDrawerListener implements OnFinishedListener {
    @Override
    public final void onFinished() {
        activity.onDrawerClosed();
    }

    final ContentDrawerPhoneActivity activity;

    PhoneDrawerListener(ContentDrawerPhoneActivity contentDrawerPhoneActivity) {
        activity = contentDrawerPhoneActivity;
    }
}
