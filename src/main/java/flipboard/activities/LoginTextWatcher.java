package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the login button enabled only while both the username and password fields hold at least
 * one character. Whitespace counts, since the lengths are not trimmed.
 */
final class LoginTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginTextWatcher(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public final void afterTextChanged(Editable editable) {
        activity.loginButton.setEnabled(activity.usernameField.length() > 0 && activity.passwordField.length() > 0);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
