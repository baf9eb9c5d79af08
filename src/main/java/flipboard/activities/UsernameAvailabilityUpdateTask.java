/*
 * Main-thread task that sets the username field's status icon from the availability response. An
 * unavailable name also changes the activity's submitting state.
 */
package flipboard.activities;

import android.widget.ImageView;

import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.json.JsonMap;

final class UsernameAvailabilityUpdateTask implements Runnable {
    final UsernameAvailabilityCallback callback;
    final JsonMap response;

    UsernameAvailabilityUpdateTask(UsernameAvailabilityCallback usernameAvailabilityCallback, JsonMap jsonMap) {
        this.callback = usernameAvailabilityCallback;
        this.response = jsonMap;
    }

    @Override
    public final void run() {
        ImageView statusIcon = (ImageView) CreateAccountActivity.findFieldView(this.callback.focusListener.fieldView, IdRes.field_status_icon);
        // If "available" is true, the field gets the valid icon. If false, it gets the invalid
        // icon, submitting becomes true and the submit button is recomputed;
        // CreateAccountResetWatcher sets the flag back to false on the next edit of its field.
        if (this.response.getBoolean("available")) {
            statusIcon.setImageResource(DrawableIds.field_valid);
        } else {
            statusIcon.setImageResource(DrawableIds.field_invalid);
            this.callback.focusListener.activity.submitting = true;
            this.callback.focusListener.activity.updateSubmitButton();
        }
    }
}
