/*
 * Runs on a background thread to turn the URL-encoded JSON array carried by an
 * "ad-section-slots-chosen" URL into slots, then announces them to the ad manager as
 * ADSLOTS_RECEIVED. Any failure, such as malformed JSON or a bad percent escape, is only logged,
 * so observers receive nothing.
 */
package flipboard.service;

import flipboard.util.AppLog;

import java.net.URLDecoder;

import org.json.JSONArray;

final class AdSlotsParser implements Runnable {

    final AdWebViewClient client;
    final String url;

    AdSlotsParser(AdWebViewClient adWebViewClient, String url) {
        this.client = adWebViewClient;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            // strip the "//ad-section-slots-chosen?adSlots=" prefix
            String substring = this.url.substring(34);
            AppLog appLog = this.client.log;
            URLDecoder.decode(substring, "UTF-8");
            // The payload is percent-decoded as UTF-8 before it is parsed as JSON.
            JSONArray jSONArray = new JSONArray(URLDecoder.decode(substring, "UTF-8"));
            AdManager adManager = this.client.manager;
            AdEvent adEvent = AdEvent.ADSLOTS_RECEIVED;
            AdManager adManager2 = this.client.manager;
            adManager.notifyObservers(adEvent, AdManager.parseSlots(jSONArray));
        } catch (Exception e) {
            AppLog.MAIN.error(e);
        }
    }
}
