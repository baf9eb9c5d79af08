/*
 * Cover card for a section or magazine item. It inflates cover_image_view into itself, fits the
 * cover container into an 85:100 width-to-height box centred in the view, and fills the cover,
 * source icon, title, author line and section title from the bound item. bind moves its section
 * listener from the previous item to the new one, and section events then post a
 * CoverImageRunnable to the main thread. When the page goes out of view, the cover FLImageView is
 * swapped for a new one and pendingRebind is set. The next visible state reloads the image once.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.PageStateListener;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.Image;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;

import java.util.Collections;

public class SectionItemCoverImage extends FLRelativeLayout implements FeedSectionRef, PageStateListener {
    FeedItem2 feedItem;
    Section section;
    FLImageView sourceImage;
    FLImageView coverImage;
    TextHost titleView;
    TextHost subtitleView;
    TextHost sectionTitleView;

    ViewGroup coverContainer;
    /**
     * The original image view's layout params and background, captured at inflation so each
     * replacement image view is added with the same ones.
     */
    ViewGroup.LayoutParams coverLayoutParams;
    Drawable coverBackground;
    /**
     * True from a page-out swap until the next visible state reloads the image.
     */
    boolean pendingRebind;

    private View.OnClickListener clickListener;

    public SectionItemCoverImage(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SectionItemCoverImage(Context context) {
        this(context, null);
    }

    public SectionItemCoverImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.cover_image_view, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverContainer = (ViewGroup) findViewById(IdRes.cover_image_container);
        coverImage = (FLImageView) findViewById(IdRes.image);
        // Captured before any swap, so later replacements copy the inflated settings.
        coverLayoutParams = coverImage.getLayoutParams();
        coverBackground = coverImage.getBackground();
        sourceImage = (FLImageView) findViewById(IdRes.source_image);
        titleView = (TextHost) findViewById(IdRes.title);
        subtitleView = (TextHost) findViewById(IdRes.subtitle);
        sectionTitleView = (TextHost) findViewById(IdRes.section_title);
        coverImage.setForeground(getResources().getDrawable(DrawableIds.item_clicked_overlay_dark));
    }

    @Override
    public final void onSectionChanged(final SectionEvent event) {
        FlipboardManager.instance.postToMain(new CoverImageRunnable(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Width is 0.85 of height. Example: 400x600 available gives 510 > 400, so height becomes
        // (int)(400 / 0.85) = 470. With 500x400, 340 is not > 500, so width becomes 340.
        float aspectRatio = 85f / 100;

        //Find width and height, given available height and aspect ratio
        if (height * aspectRatio > width) {
            //Available width is smaller (relatively) than item
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        // Only the container is measured here; its exact size is what onLayout centres.
        coverContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the container. Example: a 500-wide view with a 340-wide container gives left =
        // 250 - 170 = 80.
        int left = (r - l) / 2 - coverContainer.getMeasuredWidth() / 2;
        int top = (b - t) / 2 - coverContainer.getMeasuredHeight() / 2;
        int right = left + coverContainer.getMeasuredWidth();
        int bottom = top + coverContainer.getMeasuredHeight();
        coverContainer.layout(left, top, right, bottom);
    }

    public final void bind(Section section, FeedItem2 feedItem2) {
        // The listener is detached from the old item before the fields are reassigned, so only the
        // current item can notify this view.
        if (feedItem != null && feedItem.isSectionOrMagazine() && feedItem.sectionRef != null) {
            feedItem.sectionRef.removeListener(this);
        }
        this.section = section;
        this.feedItem = feedItem2;
        // feedItem2 must be non-null, because its fields are read right after.
        loadImage();
        if (feedItem.image != null) {
            sourceImage.setImage(feedItem.image);
            sourceImage.setVisibility(VISIBLE);
        } else {
            sourceImage.setVisibility(GONE);
        }
        titleView.setText(feedItem.getSourceUrl());
        if (feedItem.authorName != null) {
            // The author line is only set when the item has an author name.
            subtitleView.setText(StringUtil.format(getContext().getString(StringIds.by_x), feedItem.authorName));
        }
        bindSectionTitle();

        if (feedItem.isSectionOrMagazine() && feedItem.sectionRef != null) {
            // The listener is added on every bind; the next bind removes it.
            feedItem.sectionRef.addListener(this);
        }

        clickListener = new CoverImageClickListener(this);
        coverImage.setOnClickListener(clickListener);
    }

    public final void bindSectionTitle() {
        // Sets the section title only when the metadata has at least two titles and the first is
        // non-null; it then shows that first title.
        if (feedItem.sectionRef != null
                && feedItem.sectionRef.metadata != null
                && feedItem.sectionRef.metadata.titles != null
                && feedItem.sectionRef.metadata.titles.size() > 1
                && feedItem.sectionRef.metadata.titles.get(0) != null) {
            sectionTitleView.setText(feedItem.sectionRef.metadata.titles.get(0));
        }
    }

    @Override
    public final String getLabel() {
        // Debug label that tolerates views not yet found.
        return StringUtil.format("ImageItemView title=[%s] image=[%s]",
                titleView == null ? "null" : titleView.getText(),
                coverImage == null ? "null" : coverImage.getLabel());
    }

    @Override
    public final void onStateChanged(boolean pagedIn, int page) {
        FlipboardManager.instance.assertUiThread("SectionItemCoverImage:onPageOffsetChange");

        // Visible: reload once if a swap happened. Not visible: swap once, then return early on
        // later calls until the page is shown again.
        if (AndroidUtil.isPageVisible(pagedIn, page)) {
            if (pendingRebind) {
                pendingRebind = false;
                //Trigger image rebind
                FeedItem2 feedItem = this.feedItem;
                loadImage();
            }
        } else {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
            coverContainer.removeView(coverImage);
            // The new view gets the saved background and click listener back. It is added at index
            // 0 with the saved params, so it sits beneath the container's other children as
            // before.
            coverImage = new FLImageView(getContext(), coverImage);
            coverImage.setBackgroundDrawable(coverBackground);
            coverImage.setOnClickListener(clickListener);
            coverContainer.addView(coverImage, 0, coverLayoutParams);
        }
    }

    private void loadImage() {
        // Uses the item's best image if it has one; otherwise it prefetches the section
        // reference's imageUrl (sectionRef must then be non-null) and hands the result to
        // CoverImageDataListener.
        Image image = feedItem.getBestImage();
        if (image != null) {
            coverImage.setImage(image);
        } else {
            AndroidUtil.prefetchImages(Collections.singletonList(feedItem.sectionRef.imageUrl),
                    new CoverImageDataListener(this));
        }
    }
}
