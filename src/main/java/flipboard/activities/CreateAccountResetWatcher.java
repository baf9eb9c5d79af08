/*
 * Text watcher with empty before-change and on-change hooks. After each edit it clears the field's
 * status and sets the activity's submitting flag to false before recomputing the submit button.
 * That undoes the true value UsernameAvailabilityUpdateTask sets when a name is reported
 * unavailable.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CreateAccountResetWatcher implements TextWatcher {
    final CreateAccountActivity activity;
    final View fieldView;

    CreateAccountResetWatcher(CreateAccountActivity createAccountActivity, View view) {
        this.activity = createAccountActivity;
        this.fieldView = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        CreateAccountActivity.clearFieldStatus(this.fieldView);
        this.activity.submitting = false;
        this.activity.updateSubmitButton();
    }
}
