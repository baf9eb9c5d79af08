/*
 * Starts a new DebugMenuActivity for a clicked list entry, carrying over the current section and
 * feed item ids so each deeper page works on the same item.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the debug menu page chosen by the clicked position for the current section and feed item.
 */
final class DebugMenuEntryClickListener implements AdapterView.OnItemClickListener {
    final DebugMenuActivity activity;

    DebugMenuEntryClickListener(DebugMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, DebugMenuActivity.class);
        intent.putExtra("sectionId", activity.sectionId);
        intent.putExtra("feedItemId", activity.feedItemId);
        // Positions 0, 1 and 2 map to activity types 1, 2 and 3; any other position starts the
        // activity without a type extra.
        switch (position) {
            case 0: intent.putExtra("activityType", 1); break;
            case 1: intent.putExtra("activityType", 2); break;
            case 2: intent.putExtra("activityType", 3); break;
            default: break;
        }
        activity.startActivity(intent);
    }
}
