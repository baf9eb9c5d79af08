package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The login button is enabled only when both fields are non-empty.
 */
final class LoginTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginTextWatcher(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public final void afterTextChanged(Editable editable) {
        // The username length is taken untrimmed, so whitespace alone counts.
        activity.loginButton.setEnabled(activity.usernameField.length() > 0 && activity.passwordField.length() > 0);
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

}
