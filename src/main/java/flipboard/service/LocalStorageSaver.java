/*
 * Background task that passes the text after the 31-character "save-localstorage?localstorage="
 * prefix, unchanged and without URL decoding, to AdManager.saveLocalStorage, logging any
 * IOException instead of propagating it.
 */
package flipboard.service;

import flipboard.util.AppLog;

import java.io.IOException;

final class LocalStorageSaver implements Runnable {

    final AdWebViewClient client;
    final String url;

    LocalStorageSaver(AdWebViewClient adWebViewClient, String url) {
        this.client = adWebViewClient;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            // strip the "save-localstorage?localstorage=" prefix
            this.client.manager.saveLocalStorage(this.url.substring(31));
        } catch (IOException e) {
            AppLog.MAIN.error(e);
        }
    }
}
