/*
 * Lets the user pick a content guide edition from a list whose adapter also handles item clicks.
 * Each resume starts a new configure usage event. Each pause submits that event with details of
 * the adapter's selected edition, then saves the selection unless the screen was opened as the
 * featured switcher.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.UsageEvent;
import flipboard.util.AppLog;

/**
 * Switch content guide.
 */
public class SwitchContentGuideActivity extends FlipboardActivity {

    private UsageEvent usageEvent;

    public static final AppLog LOG = AppLog.getLogger("usage");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        // Defaults to false when the extra is absent, replacing the field's initial true, so in
        // that case the selection is saved on pause.
        featuredSwitcher = getIntent().getBooleanExtra("featured_switcher", false);

        adapter = new ContentGuideAdapter(this);

        setContentView(LayoutRes.switchContentGuide);
        FLActionBar actionbar = (FLActionBar) findViewById(IdRes.actionBar);
        actionbar.configure(true, true);

        FLLabelTextView contentGuideSubtitle = (FLLabelTextView) findViewById(IdRes.contentGuideSubtitle);
        contentGuideSubtitle.setText(getText(StringIds.contentGuideSubtitle));

        ListView list = (ListView) findViewById(IdRes.contentGuideList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
    }

    ContentGuideAdapter adapter;
    boolean modified;
    boolean featuredSwitcher = true;

    /**
     * The first change of the chosen edition marks the screen modified.
     */
    final void onSelectionChanged() {
        modified = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new event is created on every resume; its start time feeds the duration computed in
        // onPause.
        usageEvent = new UsageEvent("configure");
        usageEvent.set("type", "contentGuide");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (usageEvent != null) {
            // Selection details are attached only when an edition is selected. wasModified is the
            // inverse of the language's unmodified flag.
            if (adapter != null && adapter.selectedItem != null) {
                usageEvent.set("name", adapter.selectedItem.getDisplayName());
                usageEvent.set("locale", adapter.selectedItem.language.locale);
                usageEvent.set("language", adapter.selectedItem.language.language);
                usageEvent.set("wasModified", !adapter.selectedItem.language.unmodified);
            }
            usageEvent.duration = System.currentTimeMillis() - usageEvent.startTime;
            usageEvent.submit();
        }
        if (!featuredSwitcher) {
            adapter.saveSelection();
        }
    }
}
