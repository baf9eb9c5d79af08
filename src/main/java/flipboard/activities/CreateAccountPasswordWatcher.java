/*
 * Text watcher for the password field, with empty before-change and on-change hooks. After each
 * edit it clears the field's status mark through CreateAccountActivity.clearFieldStatus. It then
 * asks the activity to recompute the submit button.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CreateAccountPasswordWatcher implements TextWatcher {
    final CreateAccountActivity activity;
    final View fieldView;

    CreateAccountPasswordWatcher(CreateAccountActivity createAccountActivity, View view) {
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
        this.activity.updateSubmitButton();
    }
}
