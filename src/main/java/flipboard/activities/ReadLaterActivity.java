/*
 * Builds a list of the services flagged as read-later from the manager's service list. It keeps
 * each ConfigService in the same order as its shown name, so a tapped row's position picks its
 * service. A tap opens ServiceLoginActivity for that service id and waits for its result. When the
 * login screen returns, success is judged by whether the user session now holds a read-later
 * account, not by the returned result code.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.ConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the read-later services to sign in to. Signing in to one gives the result OK, and with the
 * "finishOnSuccessfulLogin" extra the screen then closes, so the caller can save its item.
 */
public class ReadLaterActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Ties the login screen's result to onActivityResult; results with any other request code are
     * ignored there.
     */
    private static final int LOGIN_REQUEST = 3;
    /**
     * Runs in step with the adapter's names, so index i here is the service of the row at position
     * i.
     */
    private final List<ConfigService> services = new ArrayList<ConfigService>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already be finishing the screen; nothing is built then.
        if (isFinishing()) {
            return;
        }
        setContentView(LayoutRes.read_later);
        ((FLActionBar) findViewById(IdRes.action_bar)).configure(true, true);
        List<String> names = new ArrayList<String>();
        for (ConfigService service : flipboardManager.getServiceList()) {
            if (service.isReadLaterService) {
                services.add(service);
                names.add(service.getDisplayName());
            }
        }
        ListView listView = (ListView) findViewById(IdRes.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ServiceLoginActivity.class);
        intent.putExtra("service", services.get(position).id);
        startActivityForResult(intent, LOGIN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen's result code is not read, so any return that leaves a read-later
        // account in the session, even a cancelled login after an earlier sign-in, gives OK.
        if (requestCode == LOGIN_REQUEST && flipboardManager.getUserSession().getReadLaterAccount() != null) {
            setResult(RESULT_OK);
            if (getIntent().getBooleanExtra("finishOnSuccessfulLogin", false)) {
                finish();
            }
        }
    }
}
