/*
 * Turns a click on a row of sections into a new DebugMenuActivity, started from the current one
 * and keyed by that section.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import flipboard.service.Section;

/**
 * Opens the debug menu for the clicked section.
 */
final class DebugMenuSectionClickListener implements AdapterView.OnItemClickListener {
    final DebugMenuActivity activity;
    DebugMenuSectionClickListener(DebugMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, DebugMenuActivity.class);
        // The adapter's items must be Section objects; the new activity receives the raw section
        // id and an activityType of 2 as extras.
        Section section = (Section) adapterView.getItemAtPosition(position);
        intent.putExtra("sectionId", section.getRawSectionId());
        intent.putExtra("activityType", 2);
        activity.startActivity(intent);
    }
}
