/*
 * Checks the password when its field loses focus; gaining focus does nothing. An empty password is
 * left alone. One shorter than minPasswordLength gets the too-short error text. Any other password
 * gets the valid icon on the given field view.
 */
package flipboard.activities;

import android.view.View;
import android.widget.ImageView;

import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.TextHost;

final class CreateAccountPasswordFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View fieldView;

    CreateAccountPasswordFocusListener(CreateAccountActivity createAccountActivity, View view) {
        this.activity = createAccountActivity;
        this.fieldView = view;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String password = this.activity.passwordField.getText().toString();
            if (password.length() > 0) {
                // For example, if minPasswordLength were 6, "abc" shows the error and returns
                // before the icon is set, while "abcdef" shows the valid icon.
                if (password.length() < CreateAccountActivity.minPasswordLength) {
                    ((TextHost) CreateAccountActivity.findFieldView(this.fieldView, IdRes.field_error_text)).setText(this.activity.getResources().getString(StringIds.password_too_short));
                    return;
                }
                ((ImageView) CreateAccountActivity.findFieldView(this.fieldView, IdRes.field_status_icon)).setImageResource(DrawableIds.field_valid);
            }
        }
    }
}
