/*
 * Callback that ignores its result value and shows ActivityDialogs for the first-run activity.
 */
package flipboard.activities;

import flipboard.service.ActivityDialogs;
import flipboard.util.Callback;

final class UpdateCallback implements Callback<Object> {
    final FirstRunActivity activity;

    UpdateCallback(FirstRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        ActivityDialogs.show(activity);
    }
}
