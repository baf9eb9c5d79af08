/*
 * Reads the current cache location and size from prefs and lists them through CacheConfigAdapter.
 * Tapping row 1 or 2 opens a single-choice dialog, and row 3 runs a clear. The choice listeners
 * call setCacheLocation or setCacheSize, which store only real changes and mark the screen
 * changed; onPause acts on that mark once the screen is finishing.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.ThemedDialogBuilder;

/**
 * Developer screen for the download cache: where it lives (internal or external storage), how
 * large it may grow, and a button to empty it. The cache is opened when the app starts, so a new
 * location or size makes the app exit when the screen is left.
 */
public class CacheConfigActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Compared by the setters, so that picking the value already in use writes nothing.
     */
    String cacheLocation;
    String cacheSize;
    private CacheConfigAdapter adapter;
    /**
     * Set by either setter on a real change and never cleared, so one change is enough to force
     * the exit.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(LayoutRes.cache_config);
        ((FLActionBar) findViewById(IdRes.action_bar)).configure(true, true);
        cacheLocation = prefs.getString("cache_location", "internal");
        cacheSize = prefs.getString("cache_size", SettingsActivity.defaultCacheSize);
        ListView listView = (ListView) findViewById(IdRes.listview);
        adapter = new CacheConfigAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new ThemedDialogBuilder(this);
        // Position 0 and any position past 3 open nothing.
        switch (position) {
            case 1: {
                // Index-aligned with labels: row 0 stores "internal" and row 1 stores "external".
                final String[] locations = {"internal", "external"};
                String[] labels = {getString(StringIds.cache_location_internal), getString(StringIds.cache_location_external)};
                builder.setTitle(StringIds.cache_location);
                // Any stored value other than "internal" preselects the external row.
                builder.setSingleChoiceItems(labels, cacheLocation.equals("internal") ? 0 : 1, new CacheLocationChoiceListener(this, locations));
                showDialogSafely(builder);
                break;
            }
            case 2: {
                int current = 0;
                // Linear search for the stored size. With no match, row 0 stays preselected; with
                // duplicates, the last match wins.
                for (int i = 0; i < SettingsActivity.cacheSizes.length; i++) {
                    if (SettingsActivity.cacheSizes[i].equals(cacheSize)) {
                        current = i;
                    }
                }
                builder.setTitle(StringIds.cache_size);
                builder.setSingleChoiceItems(SettingsActivity.cacheSizes, current, new CacheSizeChoiceListener(this));
                showDialogSafely(builder);
                break;
            }
            case 3:
                // Clearing runs on a background thread, and CacheClearRunnable posts the list
                // refresh back to the main thread.
                flipboardManager.executeBackground(new CacheClearRunnable(this, adapter));
                break;
            default:
                break;
        }
    }

    final void setCacheLocation(String location) {
        // Picking the active value returns without writing or marking a change, so no exit is
        // forced.
        if (!location.equals(cacheLocation)) {
            cacheLocation = location;
            prefs.edit().putString("cache_location", location).commit();
            changed = true;
            adapter.notifyDataSetChanged();
        }
    }

    final void setCacheSize(String size) {
        if (!size.equals(cacheSize)) {
            cacheSize = size;
            prefs.edit().putString("cache_size", size).commit();
            changed = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing separates leaving the screen from a pause such as another app coming in
        // front. Only then does the app exit, so that the next start opens the cache with the new
        // settings.
        if (changed && isFinishing()) {
            FlipboardApplication.forceExit();
        }
    }
}
