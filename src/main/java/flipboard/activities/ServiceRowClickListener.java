/*
 * Forwards an item click in the adapter view to ChooseAccountActivity.onServiceClicked, passing
 * only the clicked position; the view and row id are unused.
 */
package flipboard.activities;

import android.view.View;
import android.widget.AdapterView;

final class ServiceRowClickListener implements AdapterView.OnItemClickListener {
    final ChooseAccountActivity activity;

    ServiceRowClickListener(ChooseAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onServiceClicked(position);
    }
}
