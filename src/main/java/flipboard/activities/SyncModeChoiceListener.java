/*
 * Applies the fetch policy picked from a list dialog. Position i maps to FetchPolicy.values()[i];
 * for example, 0 is WIFI_ONLY.
 */
package flipboard.activities;

import flipboard.gui.dialog.ActionCallback;

final class SyncModeChoiceListener extends ActionCallback {
    final FlipboardDreamSettings settings;

    SyncModeChoiceListener(FlipboardDreamSettings flipboarddreamsettings) {
        super();
        settings = flipboarddreamsettings;
    }

    @Override
    public final void onListItemClicked(android.support.v4.app.DialogFragment dialog, int i) {
        settings.fetchPolicy = FetchPolicy.values()[i];
        // Stored by name and synchronously through commit; the adapter then refreshes the
        // subtitle.
        settings.prefs.edit().putString("daydream_fetch_items", settings.fetchPolicy.name()).commit();
        settings.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

}
