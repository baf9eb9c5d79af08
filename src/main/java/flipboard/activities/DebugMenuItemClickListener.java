/*
 * Item-click handler for the debug menu list: it opens another DebugMenuActivity with activityType
 * 1, the current section id and the id of the tapped feed item.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import flipboard.model.FeedItem2;

final class DebugMenuItemClickListener implements AdapterView.OnItemClickListener {
    final DebugMenuActivity activity;

    DebugMenuItemClickListener(DebugMenuActivity debugMenuActivity) {
        this.activity = debugMenuActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this.activity, DebugMenuActivity.class);
        // The section id is copied from the current screen, so the new screen works on the same
        // section.
        intent.putExtra("sectionId", this.activity.sectionId);
        // Assumes the adapter's items are FeedItem2 objects; any other item fails the cast.
        intent.putExtra("feedItemId", ((FeedItem2) adapterView.getItemAtPosition(position)).id);
        intent.putExtra("activityType", 1);
        this.activity.startActivity(intent);
    }
}
