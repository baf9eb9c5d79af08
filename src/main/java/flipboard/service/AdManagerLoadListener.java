/*
 * Takes download events for the ad manager script and passes the downloaded bytes to
 * AdManager.loadAdManager. On Ready it hands on the bytes, if any, then detaches itself and
 * releases the source. On Failed or NotFound it only detaches and releases, and any other state
 * leaves it attached until one of these arrives.
 */
package flipboard.service;

import java.io.IOException;

import flipboard.io.ImageData;
import flipboard.io.ImageError;
import flipboard.io.ImageSource;
import flipboard.io.LoadListener;
import flipboard.util.AppLog;

final class AdManagerLoadListener extends LoadListener {
    final AdManager adManager;
    final String url;

    AdManagerLoadListener(AdManager adManager, String url) {
        super(100);
        this.adManager = adManager;
        this.url = url;
    }

    @Override
    public final void onChange(Object a, Object b, Object c) {
        ImageSource source = (ImageSource) a;
        ImageError state = (ImageError) b;
        ImageData data = (ImageData)c;
        // Ready with no data detaches just as a failure does. An IOException while reading the
        // bytes is logged, and the source is still detached and released.
        if (state == ImageError.Ready) {
            if (data != null) {
                try {
                    AdManager manager = this.adManager;
                    source.retain();
                    manager.loadAdManager(data.getBytes());
                } catch (IOException e) {
                    AppLog.MAIN.error(e);
                }
            }

            source.removeListener(this);
            source.release();
        } else if (state == ImageError.Failed || state == ImageError.NotFound) {
            source.removeListener(this);
            source.release();
        }

    }
}
