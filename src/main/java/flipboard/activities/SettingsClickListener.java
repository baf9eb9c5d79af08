package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler in the author dialog that closes the dialog and opens the settings activity. The
 * intent is built from the anchor view's context.
 */
final class SettingsClickListener implements OnClickListener {
    final ContentDrawerActivity activity;
    final View anchor;

    SettingsClickListener(ContentDrawerActivity contentDrawerActivity, View view) {
        activity = contentDrawerActivity;
        anchor = view;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before the settings screen starts, so it is not left open behind
        // the new activity.
        activity.authorDialog.dismiss();
        activity.startActivity(new Intent(anchor.getContext(), SettingsActivity.class));
    }
}
