/*
 * When the username field loses focus with non-blank text, asks the manager to fetch section data
 * for the trimmed name. UsernameAvailabilityCallback receives the answer.
 */
package flipboard.activities;

import android.view.View;

final class CreateAccountUsernameFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View fieldView;

    CreateAccountUsernameFocusListener(CreateAccountActivity createAccountActivity, View view) {
        this.activity = createAccountActivity;
        this.fieldView = view;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Trimmed first, so whitespace-only input counts as blank and starts no request.
        String username = this.activity.nameField.getText().toString().trim();
        if (!hasFocus && username.length() > 0) {
            this.activity.flipboardManager.fetchSectionData(username, new UsernameAvailabilityCallback(this));
        }
    }
}
