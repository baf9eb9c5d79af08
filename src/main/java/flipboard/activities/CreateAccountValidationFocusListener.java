/*
 * When the email field loses focus with non-blank trimmed text, sets the given field view's status
 * icon from activity.isEmailValid(): valid or invalid. Gaining focus or blank text changes
 * nothing.
 */
package flipboard.activities;

import android.view.View;
import android.widget.ImageView;

import flipboard.app.DrawableIds;
import flipboard.app.IdRes;

final class CreateAccountValidationFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View fieldView;

    CreateAccountValidationFocusListener(CreateAccountActivity createAccountActivity, View view) {
        this.activity = createAccountActivity;
        this.fieldView = view;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && this.activity.emailField.getText().toString().trim().length() > 0) {
            ((ImageView) CreateAccountActivity.findFieldView(this.fieldView, IdRes.field_status_icon)).setImageResource(this.activity.isEmailValid() ? DrawableIds.field_valid : DrawableIds.field_invalid);
        }
    }
}
