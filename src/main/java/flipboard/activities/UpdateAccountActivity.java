/*
 * Lets the user edit the name of their Flipboard account. onCreate builds the screen and fills the
 * name field from the account registered under 'flipboard', using an empty string when that
 * account has no name. The update itself is left to UpdateAccountClickListener2, which receives
 * this activity and that account. A configure usage event created in onCreate is submitted in
 * onDestroy, with activeTime as its duration.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.UsageEvent;
import flipboard.service.Account;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;

/**
 * A screen that allows the user to update their account avatar and name.
 */
public class UpdateAccountActivity extends ChooseAvatarActivity {
    AppLog LOG = AppLog.getLogger("update account");

    TextView nameView;
    private UsageEvent usageEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return; // nothing to do
        }

        setContentView(LayoutRes.updateAccount);

        FLActionBar actionbar = (FLActionBar) findViewById(IdRes.actionBar);
        actionbar.configure(true, true);

        usageEvent = new UsageEvent("configure");
        usageEvent.set("serviceAction", "update");
        usageEvent.set("service", "flipboard");

        Account accountInfo = flipboardManager.getUserSession().getAccount("flipboard");

        nameView =(TextView) findViewById(IdRes.accountName);
        nameView.setText(accountInfo.getName() == null ? "" : accountInfo.getName());

        findViewById(IdRes.updateAccountButton).setOnClickListener(new UpdateAccountClickListener2(this, accountInfo));
    }

    public void more(View v) {
        // Nothing opens when the service config has no help URL; otherwise the URL is passed
        // through getSessionKey and the result is opened.
        String helpUrl = flipboardManager.getServiceConfig().helpUrl;
        if (helpUrl != null) {
            AndroidUtil.openUrl(this, flipboardManager.getSessionKey(helpUrl));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usageEvent != null) {
            usageEvent.duration = activeTime;
            usageEvent.submit();
        }
    }
}
