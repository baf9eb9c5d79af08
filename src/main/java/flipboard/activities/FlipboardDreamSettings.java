/*
 * Lets the user pick when the screen saver may fetch new items. onCreate reads the stored policy,
 * falling back to Wi-Fi only, and fills a list. A click on the policy row opens a choice dialog
 * whose handler gets this activity.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

/**
 * Settings of the screen saver (daydream), which the system opens: when the screen saver may fetch
 * new items.
 */
public class FlipboardDreamSettings extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Labels of the fetch policies, in FetchPolicy order.
     */
    final int[] fetchPolicyLabels = {StringIds.fetch_items_wifi_only, StringIds.fetch_items_always, StringIds.fetch_items_never};
    FetchPolicy fetchPolicy;
    SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity during its own onCreate, and
        // nothing is set up then.
        if (isFinishing()) {
            return;
        }
        try {
            // The preference holds an enum constant name, and an unknown name makes valueOf throw,
            // which falls back below.
            fetchPolicy = FetchPolicy.valueOf(prefs.getString("daydream_fetch_items", FetchPolicy.WIFI_ONLY.name()));
        } catch (IllegalArgumentException e) {
            fetchPolicy = FetchPolicy.WIFI_ONLY;
        }
        setContentView(LayoutRes.settings);
        ListView listView = (ListView) findViewById(IdRes.listview);
        adapter = new SettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the header; row 1 is the fetch policy.
        if (position == 1) {
            // Labels are resolved on each click in the same order as FetchPolicy, so the chosen
            // index matches a policy.
            CharSequence[] labels = new CharSequence[fetchPolicyLabels.length];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = getString(fetchPolicyLabels[i]);
            }
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(StringIds.fetch_items_title);
            dialog.setItems(labels);
            dialog.setListener(new SyncModeChoiceListener(this));
            dialog.show(getSupportFragmentManager(), "fetch_policy");
        }
    }
}
