/*
 * Builds one section tile, with an image filling the tile and a bold white, shadowed title pinned
 * to its bottom edge. The bind method fills both from the section's current state. The constructor
 * calls bind once, and TOCPage.refresh calls it again later. A tap starts the section's own
 * activity. Subclasses change only the title size, through getTitleSizeId.
 */
package flipboard.gui.toc;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.app.DimenIds;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.ImageFit;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

/**
 * The tile of one section on a page of the table of contents: the image of the section's current
 * item (or its own image) under its title. A tap opens the section.
 */
public class TocSectionPage extends FrameLayout implements View.OnClickListener {
    final TOCPage page;
    final Section section;
    final FLImageView imageView;
    final FLStaticTextView titleView;

    TocSectionPage(TOCPage page, Section section) {
        super(page.getContext());
        this.page = page;
        this.section = section;
        imageView = new FLImageView(getContext());
        imageView.setScaling(ImageFit.FILL);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new FLStaticTextView(getContext());
        titleView.setTextColor(0xffffffff);
        titleView.setShadowLayer(2, 0, 1, 0xcc000000);
        // getTitleSizeId runs during construction, before a subclass's own fields are set, so an
        // override must return a value without reading them.
        titleView.setTypefaceAndSize(Typeface.BOLD, getResources().getDimensionPixelSize(getTitleSizeId()));
        // The padding on every side is half the subtitle text size, so a 16 px size gives 8 px.
        int padding = getResources().getDimensionPixelSize(DimenIds.toc_subtitle_text_size) / 2;
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(this);
        bind();
    }

    int getTitleSizeId() {
        return DimenIds.toc_title_text_size;
    }

    /**
     * The page the tile is on.
     */
    public final TOCPage getPage() {
        return page;
    }

    public final Section getSection() {
        return section;
    }

    /**
     * Shows the section as it is now.
     */
    void bind() {
        FeedItem2 item = section.getSelectedItem();
        // The selected item's display image comes first and the section's own image is the
        // fallback; with neither, the tile shows only its background.
        String imageUrl = item != null ? item.getDisplayImageUrl() : null;
        if (imageUrl == null) {
            imageUrl = section.getImageUrl();
        }
        // The color comes from the page index modulo the six entries in TocPageView, so page 7
        // gets the second color.
        setBackgroundResource(TocPageView.getBackgroundResId(page.getIndex()));
        if (imageUrl != null) {
            imageView.setImage(imageUrl);
            imageView.setVisibility(VISIBLE);
        } else {
            // Clearing the image means a rebind without an image never leaves the previous picture
            // showing.
            imageView.clearImage();
            imageView.setVisibility(INVISIBLE);
        }
        // The cover stories section shows a fixed localized title instead of its own.
        titleView.setText(section.isCoverStories() ? getResources().getString(StringIds.cover_stories_title) : section.getTitle());
    }

    @Override
    public void onClick(View v) {
        // The extras tell the started activity that it was opened from the table of contents and
        // on which page the tile was.
        Bundle extras = new Bundle();
        extras.putString("source", "toc");
        extras.putInt("pageIndex", page.getIndex());
        getContext().startActivity(section.createIntent(getContext(), extras));
    }
}
