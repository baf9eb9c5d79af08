/*
 * Feed item view for a section cover tile, whose content view is the section_mag_tile layout.
 * onConfigure hides the feed avatar when the layout has one and binds the nested
 * SectionItemCoverImage to this view's item listener and item. Unlike SectionCoverItemView, paging
 * stays enabled and the item is not marked secondary.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;

public final class SectionItemCover extends FeedItemView implements FeedSectionRef {

    // views
    SectionItemCoverImage coverImage;

    public SectionItemCover(Context context, FeedItem2 feedItem) {
        super(context, feedItem);
    }

    @Override
    protected View getContentView() {
        return null;
    }


    @Override
    public boolean shouldUseLargeImage() {
        return true;
    }

    @Override
    public final boolean isPagingDisabled() {
        return false;
    }

    @Override
    public final boolean isCompact() {
        return false;
    }

    @Override
    public final boolean isSecondary() {
        return false;
    }

    /**
     * Mode changes are ignored; this item has a single style.
     */
    @Override
    protected void onModeChanged(int mode) {
    }

    @Override
    protected final int getLayoutId(int colWidth) {
        return (LayoutRes.section_item_cover);
    }

    @Override
    public final void onConfigure(int colWidth, int extraColWidth) {
        super.onConfigure(colWidth, extraColWidth);

        final View badgeImage = findViewById(IdRes.feed_item_avatar);
        if (badgeImage != null) {
            badgeImage.setVisibility(GONE);
        }

        // The layout must hold a SectionItemCoverImage with id section_cover_image; otherwise the
        // cast or the bind call fails.
        coverImage = (SectionItemCoverImage) findViewById(IdRes.section_cover_image);
        coverImage.bind(itemListener, item);

    }

    @Override
    public View createContentView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(LayoutRes.section_mag_tile, null);
    }

    @Override
    public void onStateChanged(boolean currentView, int offsetDistance) {
        super.onStateChanged(currentView, offsetDistance);
    }
}
