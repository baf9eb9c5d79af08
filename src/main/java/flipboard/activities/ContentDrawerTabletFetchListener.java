/*
 * Observes the notifications section after setSelectedPosition starts a refresh. It acts only when
 * an update ends, fails or asks for relogin. If selectedPosition is still 3, an empty result posts
 * the no-items task. Otherwise it posts a builder that fills the section list, then marks the
 * loaded items read. The observer detaches itself only when the section reports extra items.
 */
package flipboard.activities;

import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionUpdateType;
import flipboard.util.Observer;

import java.util.List;

final class ContentDrawerTabletFetchListener implements Observer {
    final ContentDrawerTabletAdapter adapter;

    ContentDrawerTabletFetchListener(ContentDrawerTabletAdapter contentDrawerTabletAdapter) {
        this.adapter = contentDrawerTabletAdapter;
    }

    @Override
    public final void onChange(Object source, Object updateType, Object data) {
        Section section = (Section) source;
        SectionUpdateType sectionUpdateType = (SectionUpdateType) updateType;
        // loadItems is called for every update type, including the ones ignored below.
        List<FeedItem2> loadedItems = section.loadItems();
        boolean finished = sectionUpdateType == SectionUpdateType.END_UPDATE || sectionUpdateType == SectionUpdateType.EXCEPTION || sectionUpdateType == SectionUpdateType.RELOGIN;
        if (finished) {
            // Results are shown only while selectedPosition is 3; with any other selection the
            // section list is left untouched.
            if (this.adapter.selectedPosition == 3) {
                if (loadedItems == null || loadedItems.isEmpty()) {
                    this.adapter.activity.flipboardManager.runOnMainThread(new ContentDrawerTabletHideEmptyTask(this));
                } else {
                    FlipboardManager.instance.runOnMainThread(new ContentDrawerTabletListBuilder(this, loadedItems, section));
                    FlipboardManager.markItemsRead(section, loadedItems);
                }
            }
            // Without extra items the observer stays attached and keeps getting later updates
            // until the next selection removes it.
            if (section.hasExtraItems()) {
                section.removeObserver(this);
                this.adapter.notificationsObserver = null;
            }
        }
    }
}
