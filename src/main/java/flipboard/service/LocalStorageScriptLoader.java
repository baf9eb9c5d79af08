/*
 * Runs on its own named thread to read the saved local storage and build the javascript: prelude
 * of window flags for the ad page. It then hands that prelude and the page script to
 * WebViewLoader, which runs on the main thread and creates the web view. Because of this split,
 * the storage read happens on the worker thread rather than the main thread.
 */
package flipboard.service;

import android.content.SharedPreferences;

import flipboard.util.StringUtil;

final class LocalStorageScriptLoader extends Thread {

    final AdManager manager;
    final byte[] scriptBytes;

    LocalStorageScriptLoader(AdManager adManager, String threadName, byte[] scriptBytes) {
        super(threadName);
        this.manager = adManager;
        this.scriptBytes = scriptBytes;
    }

    @Override
    public final void run() {
        StringBuilder stringBuilder;
        String readLocalStorage = this.manager.readLocalStorage();
        stringBuilder = new StringBuilder("javascript:");
        if (readLocalStorage != null) {
            // The stored text is inserted raw as a JavaScript expression, so it must already be a
            // valid literal; when nothing is stored, the variable is not set.
            stringBuilder.append("window.flipboardLocalStorage = ").append(readLocalStorage).append(";");
        }
        stringBuilder.append("window.flipboardBridgeEnabled = true;");
        stringBuilder.append("window.flipboardCloseAction = true;");
        stringBuilder.append("window.flipboardAdManagerEnabled = true;");
        // Height divided by width, to two decimals, so a 768 by 1024 ad gives 0.75. Because this
        // is float division, an adWidth of 0 produces Infinity or NaN rather than an exception.
        stringBuilder.append("window.flipboardAspectRatio = ").append(StringUtil.format("%.2f", Float.valueOf(((float) this.manager.adHeight) / ((float) this.manager.adWidth)))).append(";");

        SharedPreferences sharedPreferences = FlipboardManager.instance.prefs;
        if (sharedPreferences.getBoolean("disable_ad_frequency_cap", false)) {
            stringBuilder.append("window.flipboardFrequencyCapDisabled = true;");
        }

        String pageScript = new String(this.scriptBytes);
        this.manager.app.runOnMainThread(new WebViewLoader(this, stringBuilder, sharedPreferences, pageScript));
    }
}
