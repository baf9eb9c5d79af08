/*
 * Click handler in the author dialog that closes the dialog and opens the account update screen,
 * expecting a result back.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class UpdateAccountClickListener implements OnClickListener {
    final ContentDrawerActivity activity;
    final View anchor;

    UpdateAccountClickListener(ContentDrawerActivity contentDrawerActivity, View view) {
        activity = contentDrawerActivity;
        anchor = view;
    }

    @Override
    public final void onClick(View view) {
        activity.authorDialog.dismiss();
        // Request code 7747 is the code onActivityResult receives for this launch.
        activity.startActivityForResult(new Intent(anchor.getContext(), UpdateAccountActivity.class), 7747);
    }
}
