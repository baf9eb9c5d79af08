/*
 * Click handler that starts another DebugMenuActivity for the current section with activityType 4;
 * unlike the item-click path, it passes no feed item id.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;

final class DebugMenuOpenListener implements View.OnClickListener {
    final DebugMenuActivity activity;

    DebugMenuOpenListener(DebugMenuActivity debugMenuActivity) {
        this.activity = debugMenuActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, DebugMenuActivity.class);
        intent.putExtra("activityType", 4);
        intent.putExtra("sectionId", this.activity.sectionId);
        this.activity.startActivity(intent);
    }
}
