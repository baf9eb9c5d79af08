/*
 * Signs up a new account either with name, email and password or through a Facebook login, kept in
 * a fragment added to the content area. Each input field has a focus listener and a text watcher
 * that are built with the field's container and call back into this activity; the containers'
 * status icon and error text are switched with findFieldView and clearFieldStatus.
 * updateSubmitButton enables submitting only when the name, password length and email format all
 * pass and no submit is running. For Facebook, an existing Facebook account is used at once;
 * otherwise a login activity runs first, and the account's screen name is then checked. A
 * "configure" usage event created in onCreate is submitted in onDestroy.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.UsageEvent;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

/**
 * Lets the user create a new account either via Facebook login
 * or with name, email and password.
 */
public class CreateAccountActivity extends ChooseAvatarActivity {

    private FacebookAuthenticateFragment createAccountFragment;

    AppLog log = AppLog.getLogger("create account");

    /**
     * Shortest password that enables the submit button: 6 characters pass, 5 do not.
     */
    static int minPasswordLength = 6;
    EditText nameField;
    EditText emailField;
    EditText passwordField;
    EditText confirmField;
    Button submitButton;
    String inviteCode;
    /**
     * True while a submit is in progress; updateSubmitButton keeps the button disabled during that
     * time.
     */
    boolean submitting;

    /**
     * Usage event for the sign-up screen; it is submitted with the current usage source when the
     * activity is destroyed.
     */
    private UsageEvent configureRequest;

    /**
     * Shows the given status view of a field container and hides the other status view.
     */
    static View findFieldView(View container, int statusId) {
        // Each container has two status views, an icon and an error text; whichever one is not
        // requested is hidden. Passing the error text id, for example, hides the icon and shows
        // the error text. Returns null when the container has no view with the requested id.
        if (statusId != IdRes.field_status_icon) {
            View other = container.findViewById(IdRes.field_status_icon);
            if (other != null) {
                other.setVisibility(View.GONE);
            }
        }
        if (statusId != IdRes.field_error_text) {
            View other = container.findViewById(IdRes.field_error_text);
            if (other != null) {
                other.setVisibility(View.GONE);
            }
        }
        View status = container.findViewById(statusId);
        if (status != null) {
            status.setVisibility(View.VISIBLE);
        }
        return status;
    }

    /**
     * Hides all status views of a field container.
     */
    static void clearFieldStatus(View container) {
        View iconView = container.findViewById(IdRes.field_status_icon);
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        View errorView = container.findViewById(IdRes.field_error_text);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set up only if super.onCreate has not already begun finishing the
        // activity.
        if (!isFinishing()) {
            setContentView(LayoutRes.create_account);
            ((FLActionBar) findViewById(IdRes.action_bar)).configure(true, true);

            // The social login area and its divider are hidden in the China release, leaving only
            // the email form.
            if (FlipboardManager.isChinaRelease) {
                findViewById(IdRes.social_login_area).setVisibility(View.GONE);
                findViewById(IdRes.social_login_divider).setVisibility(View.GONE);
            }

            Intent intent = getIntent();
            if (intent != null) {
                // The invite code from the intent is passed to the Facebook fragment in its
                // arguments.
                inviteCode = intent.getStringExtra("extra_invite");
            }

            configureRequest = new UsageEvent("configure");
            configureRequest.set("serviceAction", "signup");
            configureRequest.set("service", "flipboard");

            submitButton = (Button) findViewById(IdRes.submit_button);

            FLTextView termsText = (FLTextView) findViewById(IdRes.terms_text);
            String termsUrl = FlipboardManager.instance.getServiceConfig().termsOfUseUrl;
            String privacyUrl = FlipboardManager.instance.getServiceConfig().privacyPolicyUrl;
            AndroidUtil.setLinkedText(termsText, StringUtil.format(getResources().getString(StringIds.terms_format), termsUrl, privacyUrl));

            // get references to the input fields
            final View nameContainer = findViewById(IdRes.name_container);
            nameField = (EditText) nameContainer.findViewById(IdRes.name_field);

            final View emailContainer = findViewById(IdRes.email_container);
            emailField = (EditText) emailContainer.findViewById(IdRes.email_field);

            final View passwordContainer = findViewById(IdRes.password_container);
            passwordField = (EditText) passwordContainer.findViewById(IdRes.password_field);

            final View confirmContainer = findViewById(IdRes.confirm_container);
            confirmField = (EditText) confirmContainer.findViewById(IdRes.confirm_field);

            nameField.setHint(StringIds.name_hint);
            nameField.setOnFocusChangeListener(new CreateAccountUsernameFocusListener(this, nameContainer));
            nameField.addTextChangedListener(new CreateAccountResetWatcher(this, nameContainer));

            emailField.setHint(StringIds.email_hint);
            emailField.setOnFocusChangeListener(new CreateAccountValidationFocusListener(this, emailContainer));

            // Pre-fills the email with the device's account email when one is available; this
            // happens before the email watcher is added.
            final String email = AndroidUtil.getDeviceEmail();
            if (email != null) {
                emailField.setText(email);
            }
            emailField.addTextChangedListener(new CreateAccountNameWatcher(this, emailContainer));

            passwordField.setHint(StringIds.password_hint);
            passwordField.setOnFocusChangeListener(new CreateAccountPasswordFocusListener(this, passwordContainer));
            passwordField.addTextChangedListener(new CreateAccountEmailWatcher(this, passwordContainer));

            confirmField.setHint(StringIds.confirm_hint);
            confirmField.addTextChangedListener(new CreateAccountPasswordWatcher(this, confirmContainer));

            submitButton.setOnClickListener(new CreateAccountClickListener(this));
            // Keeps the soft keyboard hidden when the screen opens.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Sets the initial button state, which may already account for a pre-filled email.
            updateSubmitButton();

            // facebook
            if (savedInstanceState == null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("fragmentAction", FacebookAuthAction.CREATE_FLIPBOARD_ACCOUNT);
                bundle.putString("invteString", inviteCode);
                createAccountFragment = new FacebookAuthenticateFragment();
                createAccountFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, createAccountFragment).commit();
            } else {
                createAccountFragment = (FacebookAuthenticateFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            }
            getSupportFragmentManager().beginTransaction().hide(createAccountFragment);

        }
    }

    // Enables the submit button only when all fields are valid.

    final void updateSubmitButton() {

        // Username can't be blank and must contain at least one non-space character
        final boolean username = nameField.getText().toString().trim().length() > 0;

        // Button is only enabled if we're not in waiting state.
        final boolean press = !submitting && username;

        // Password has to be at least minPasswordLength chars long
        final boolean password = (passwordField.getText().toString().length() >= minPasswordLength);
        final boolean isValid = press && password && isEmailValid();
        submitButton.setEnabled(isValid);
    }

    // Make sure there is something before and after an @ sign, and at least one dot after the
    // @.
    final boolean isEmailValid() {
        String email = emailField.getText().toString().trim();
        final int atPosition = email.indexOf('@');
        if (atPosition > 0) {
            final int lastDot = email.lastIndexOf('.');
            if (lastDot > atPosition + 1 && lastDot < email.length() - 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (configureRequest != null) {
            configureRequest.source = usageSource;
            configureRequest.submit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7738 is the request code facebookCreateAccount uses to start the Facebook login.
        if (requestCode == 7738 && resultCode == Activity.RESULT_OK) {
            onFacebookSessionReady();
        }
    }

    public void facebookCreateAccount() {
        // If a Facebook account already exists in the user session, the login step is skipped.
        boolean facebookSession = flipboardManager.getUserSession().getAccount("facebook") != null;
        if (facebookSession) {
            onFacebookSessionReady();
        } else {
            Intent intent = new Intent(this, ServiceLoginActivity.class);
            intent.putExtra("service", "facebook");
            intent.putExtra("viewSectionAfterSuccess", false);
            // The login activity is asked not to open a section after success, so the result comes
            // back here through onActivityResult.
            intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSSO");
            startActivityForResult(intent, 7738);
        }
    }

    private void onFacebookSessionReady() {
        // Asks the service to check the Facebook screen name; the result is handled by the invite
        // callback. Nothing happens if no Facebook account is found.
        Account account = flipboardManager.getUserSession().getAccount("facebook");
        if (account != null) {
            String username = account.getInfo().screenName;
            FlipboardManager.instance.requestAccountCheck(username, new CreateAccountInviteCallback(this));
        }
    }
}
