package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the service account to share with. A service without an account is signed in
 * to first. The result carries the chosen service under "service".
 */
public class ChooseAccountActivity extends FlipboardActivity {
    AccountListView accountView;
    Account selectedAccount;
    private final List<ConfigService> services = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        accountView = new AccountListView(this);
        // Single choice keeps one checked row, which getSelectedAccount reads.
        accountView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        accountView.setOnItemClickListener(new ServiceRowClickListener(this));
        setContentView(accountView);
        loadServices();
    }

    private void loadServices() {
        // Cleared first, so loading again does not duplicate rows.
        services.clear();
        // Row i of the list is services.get(i); onServiceClicked and getSelectedAccount rely on
        // that.
        services.addAll(FlipboardManager.filterServices(flipboardManager.getServiceList()));
        List<String> labels = new ArrayList<>();
        for (ConfigService service : services) {
            labels.add(service.getName());
        }
        accountView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
    }

    void onServiceClicked(int position) {
        final ConfigService service = services.get(position);
        Account account = flipboardManager.getUserSession().getAccount(service.id);
        if (account != null) {
            // In single choice mode the list checks the clicked row before the click is delivered,
            // so this is the clicked service's account.
            selectedAccount = accountView.getSelectedAccount();
            finish();
        } else {
            // sign in first; ChooseAccountCallback picks the new account
            Intent intent = new Intent(this, ServiceLoginActivity.class);
            intent.putExtra("service", service.id);
            // Come back here after sign-in instead of opening the service's section.
            intent.putExtra("viewSectionAfterSuccess", false);
            final ChooseAccountCallback callback = new ChooseAccountCallback(this);
            startActivityWithCallback(intent, 0, new ServiceLoginResultListener(callback, service));
        }
    }

    /**
     * A service account was signed in to from this screen; it becomes the checked row.
     */
    final void onAccountAdded(Account account) {
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).id.equals(account.getServiceName())) {
                // The first service matching the account's name gets checked.
                accountView.setItemChecked(i, true);
                break;
            }
        }
    }

    @Override
    public void finish() {
        // With no account chosen no result is set, so the caller gets the default RESULT_CANCELED.
        if (selectedAccount != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("service", selectedAccount.getServiceName()));
        }
        super.finish();
    }

    /**
     * The list of services; the checked row is the chosen account.
     */
    static final class AccountListView extends ListView {
        AccountListView(Context context) {
            super(context);
        }

        /**
         * The account of the checked service, or null.
         */
        Account getSelectedAccount() {
            int position = getCheckedItemPosition();
            // No row is checked yet.
            if (position == INVALID_POSITION) {
                return null;
            }
            // The view is built with the activity as its context, so the cast holds.
            ChooseAccountActivity activity = (ChooseAccountActivity) getContext();
            return activity.flipboardManager.getUserSession().getAccount(activity.services.get(position).id);
        }
    }
}
