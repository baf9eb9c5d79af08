/*
 * Places ad pages from a map of page index to SectionPlainView. Each page's audio progress is
 * reset, the page is placed at its key, and adLastIndex is set to that key, so adLastIndex ends at
 * the key iterated last in the map's own order. The refreshing flag is cleared in finally, even if
 * a placement throws.
 */
package flipboard.gui;


import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

final class ItemMapApplier implements Runnable {
    final Map itemMap;
    final SectionView view;

    ItemMapApplier(SectionView view, Map itemMap) {
        this.view = view;
        this.itemMap = itemMap;
    }

    @Override
    public final void run() {
        try {
            Iterator iterator = this.itemMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<Integer, SectionPlainView> entry = (Entry) iterator.next();
                Object[] logArgs = new Object[1];
                logArgs[0] = entry.getKey();
                SectionPlainView pad = entry.getValue();
                pad.resetAudioProgress();
                this.view.placeAd(pad, entry.getKey().intValue());
                this.view.adLastIndex = entry.getKey().intValue();
            }
        } finally {
            this.view.refreshing.set(false);
        }
    }
}
