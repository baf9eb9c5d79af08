package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;

/**
 * Sign-in with the user name and password of an existing account. On success the home screen
 * opens and this screen closes with result 57, which also closes the first run.
 */
public class LoginActivity extends FlipboardActivity {
    EditText usernameField;
    EditText passwordField;
    View loginButton;
    /**
     * The callback of the login in progress.
     */
    LoginResultCallback loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may have finished the screen; no views are set up then.
        if (isFinishing()) {
            return;
        }
        setContentView(LayoutRes.login);

        usernameField = (EditText) findViewById(IdRes.username_field);
        passwordField = (EditText) findViewById(IdRes.password_field);
        loginButton = findViewById(IdRes.login_button);

        // One watcher on both fields, so editing either rechecks whether both hold text.
        LoginTextWatcher watcher = new LoginTextWatcher(this);
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);
        // Results of the login come back through loginCallback.
        loginButton.setOnClickListener(new LoginSubmitListener(this));
        // enabled by the watcher once both fields hold text
        loginButton.setEnabled(false);
    }

    @Override
    String getPageId() {
        return "login";
    }
}
