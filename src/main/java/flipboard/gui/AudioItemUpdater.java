/*
 * Per-item callback for SectionItemsView.updateAudio that passes the stored group id and feed item
 * to AudioItemView items and leaves every other item type alone.
 */
package flipboard.gui;

import flipboard.gui.item.AudioItemView;
import flipboard.gui.item.TimelineItemView;
import flipboard.model.FeedItem2;
import flipboard.util.Callback;

final class AudioItemUpdater implements Callback {
    final SectionItemsView section;
    final int index;
    final FeedItem2 feedItem;

    AudioItemUpdater(SectionItemsView section, int groupId, FeedItem2 item) {
        this.section = section;
        // The group id is kept in the field named index.
        index = groupId;
        feedItem = item;
    }

    @Override
    public final void onResult(Object object) {
        TimelineItemView itemView = (TimelineItemView) object;
        if (itemView instanceof AudioItemView) {
            AudioItemView audio = (AudioItemView) itemView;
            audio.updateAudio(index, feedItem);
        }
    }
}
