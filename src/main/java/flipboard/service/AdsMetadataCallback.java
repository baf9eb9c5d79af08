/*
 * Listens for the download of the ads metadata file. Once the bytes arrive, it injects them into
 * the ad manager's page as a JavaScript string argument to
 * FLDefaultAdManager.setAdsMetaDataInScript and reports the metadata as loaded. On Ready, Failed
 * or NotFound it unregisters itself and releases the source. Any other state is ignored, so the
 * listener stays attached and keeps waiting.
 */
package flipboard.service;

import flipboard.io.ImageData;
import flipboard.io.ImageError;
import flipboard.io.ImageSource;
import flipboard.io.LoadListener;
import flipboard.util.AppLog;

import java.io.IOException;

import org.json.JSONObject;

final class AdsMetadataCallback extends LoadListener {

    final AdManager manager;
    final String adsMetadataName;

    AdsMetadataCallback(AdManager adManager, String adsMetadataName) {
        super(100);
        this.manager = adManager;
        this.adsMetadataName = adsMetadataName;
    }

    @Override
    public final void onChange(Object obj, Object obj2, Object obj3) {
        ImageSource imageSource = (ImageSource) obj;
        ImageError imageError = (ImageError) obj2;
        ImageData imageData = (ImageData) obj3;
        if (imageError.equals(ImageError.Ready)) {
            try {
                if (imageData == null || imageData.getBytes() == null) {
                    AppLog.MAIN.error("download failed for adsmetadata %s", this.adsMetadataName);
                    return;
                }
                // When there is no web view to receive the data, the manager's ads are released
                // instead of loaded.
                if (this.manager.webView == null) {
                    this.manager.app.releaseAds();
                } else {
                    // The bytes are decoded with the platform default charset and escaped by
                    // toJsStringLiteral before being embedded in the javascript: URL.
                    this.manager.webView.loadUrl("javascript:FLDefaultAdManager.setAdsMetaDataInScript(" + toJsStringLiteral(new String(imageData.getBytes())) + ");");
                    this.manager.onAdsMetadataLoaded();
                }
            } catch (IOException e) {
                AdManager.log.warn(e);
            } finally {
                // This also runs after the early return for missing data and after an IOException,
                // so every Ready outcome unregisters and releases the source.
                imageSource.removeObserver(this);
                imageSource.release();
            }
        } else if (imageError.equals(ImageError.Failed) || imageError.equals(ImageError.NotFound)) {
            imageSource.removeObserver(this);
            imageSource.release();
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
