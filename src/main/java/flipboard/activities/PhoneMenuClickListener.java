/*
 * Click handler that forwards taps on the phone layout's menu button to the activity's
 * onMenuButtonClicked; it keeps only the activity reference.
 */
package flipboard.activities;

import android.view.View;
import android.view.View.OnClickListener;

final class PhoneMenuClickListener implements OnClickListener {
    final ContentDrawerPhoneActivity activity;

    PhoneMenuClickListener(ContentDrawerPhoneActivity contentDrawerPhoneActivity) {
        activity = contentDrawerPhoneActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onMenuButtonClicked();
    }
}
