/*
 * Contract for a view that renders an ad and supports section item actions.
 */
package flipboard.gui.item;

import flipboard.model.AdItem;

public interface AdItemRenderer extends SectionItemActions {
    void setAd(AdItem ad);
}
