/*
 * Ad page built over an ad group, with no action bar and marked embedded; it keeps the ad slot so
 * ApplyGroupsRunnable can place it.
 */
package flipboard.gui.section;

import android.content.Context;

import flipboard.service.AdSlot;

/** Section page that holds an injected ad slot. */
public final class AdSectionView extends SectionView2 {
    private AdSlot ad;

    public AdSectionView(Context context, Group g, AdSlot ad) {
        super(context, g);
        this.ad = ad;
        actionBar = null;
        embedded = true;
    }

    public final AdSlot getAd() {
        return ad;
    }
}
