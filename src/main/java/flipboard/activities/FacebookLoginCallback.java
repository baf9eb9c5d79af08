/*
 * Receives the server's answer to the token login, account creation or SSO request made by
 * FacebookAuthenticateFragment. Both paths first clear the fragment's loginInProgress flag so that
 * session events are handled again. A successful result continues in onFacebookLoginSucceeded; a
 * failed one closes the active SDK session and shows an alert only while the host activity is
 * still resumed.
 */
package flipboard.activities;

import com.facebook.Session;

import flipboard.app.StringIds;
import flipboard.model.LoginResult;
import flipboard.service.ActivityDialogs;
import flipboard.service.Callback;

final class FacebookLoginCallback implements Callback<LoginResult> {
    final FacebookAuthenticateFragment fragment;

    FacebookLoginCallback(FacebookAuthenticateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        fragment.loginInProgress.set(false);
        if (loginResult.success) {
            fragment.onFacebookLoginSucceeded(loginResult);
        } else {
            Session.getActiveSession().close();
            FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
            if (activity != null && activity.isResumed()) {
                ActivityDialogs.dismissDialog(activity, "loading");
                // The title stays null for ADD_TO_EXISTING_ACCOUNT and RELOGIN, so only those
                // modes get an untitled alert. The server's message is preferred over the generic
                // login text.
                String dialogTitle = null;
                if (fragment.action.equals(FacebookAuthAction.LOGIN_TO_FLIPBOARD)) {
                    dialogTitle = activity.getString(StringIds.login_error_title);
                } else if (fragment.action.equals(FacebookAuthAction.CREATE_FLIPBOARD_ACCOUNT)) {
                    dialogTitle = activity.getString(StringIds.create_account_error);
                }
                String dialogText = loginResult.message;
                if (dialogText == null) {
                    dialogText = activity.getString(StringIds.login_error_message);
                }
                ActivityDialogs.showAlertDialog(activity, dialogTitle, dialogText, true);
            }
        }
    }

    @Override
    public final void onError(String error) {
        fragment.loginInProgress.set(false);
        ActivityDialogs.dismissDialog((FlipboardActivity) fragment.getActivity(), "loading");
        // An error string equal to 418 gets the server-error dialog, which is shown without the
        // resumed check; any other error shows the generic login alert.
        if (error.equals("418")) {
            ActivityDialogs.showServerErrorDialog((FlipboardActivity) fragment.getActivity());
        } else {
            FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
            if (activity != null && activity.isResumed()) {
                String dialogText = activity.getString(StringIds.login_error_message);
                ActivityDialogs.showAlertDialog(activity, activity.getString(StringIds.login_error_title), dialogText, true);
            }
        }
    }
}
