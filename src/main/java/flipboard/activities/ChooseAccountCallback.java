/*
 * On a successful result, looks up the user session's account whose id matches the returned
 * ConfigService, hands it to the activity, stores the account view's current selection and
 * finishes the activity.
 */
package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.util.ResultListener;

final class ChooseAccountCallback implements ResultListener {
    final ChooseAccountActivity activity;

    ChooseAccountCallback(ChooseAccountActivity a) {
        activity = a;
    }

    @Override
    public final void onResult(final boolean status, final ConfigService section) {
        if (status) {
            final Account account = activity.flipboardManager.getUserSession().getAccount(section.id);
            // A failed status, or an id with no account in the session, leaves the activity open.
            if (account != null) {
                activity.onAccountAdded(account);
                activity.selectedAccount = activity.accountView.getSelectedAccount();
                activity.finish();
            }
        }
    }
}
