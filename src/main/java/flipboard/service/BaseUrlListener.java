/*
 * Keeps a FlapClient's baseUrl equal to the "server_baseurl" preference each time that preference
 * changes; it ignores other keys.
 */
package flipboard.service;

import android.content.SharedPreferences;

import flipboard.activities.SettingsActivity;

final class BaseUrlListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final FlapClient client;

    BaseUrlListener(FlapClient client) {
        this.client = client;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("server_baseurl")) {
            // A removed setting falls back to the SettingsActivity default.
            client.setBaseUrl(prefs.getString("server_baseurl", SettingsActivity.defaultServerUrl));
        }
    }
}
