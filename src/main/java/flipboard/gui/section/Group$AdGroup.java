package flipboard.gui.section;

import flipboard.model.DebugSection;
import flipboard.model.FeedItem2;
import flipboard.service.AdSlot;
import flipboard.service.Section;

/**
 * A group holding one ad item, remembering the ad slot it came from and that slot's page.
 */
public class Group$AdGroup extends Group {
    public int adSlotCount;
    public AdSlot adSource;

    public Group$AdGroup(Section section, DebugSection template, FeedItem2 actualAd, AdSlot adSource) {
        super(section, template, actualAd, false);
        this.adSlotCount = adSource.getPage();
        this.adSource = adSource;
    }
}
