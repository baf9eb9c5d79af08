package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Tablet post: title, excerpt and image of an article, with the item header from
 * FeedItemViewBinder and a curator button for items flipped into a magazine. Where the image goes
 * follows {@link ItemImageLayout}: the large layout, used for the primary item of a page, puts it
 * across the top half with the title below; otherwise it sits on the right.
 */
public class PostItemTablet extends FLRelativeLayout implements FeedSectionRef, SectionItemActions {
    public static final int LAYOUT_RES = LayoutRes.post_item_tablet;

    FeedItem2 item;
    Section section;
    TextHost titleView;
    TextHost excerptView;
    FLImageView imageView;
    View curatorButton;
    /**
     * Set when the item was flipped into a magazine, so the curator button shows who did it.
     */
    boolean curatorEnabled;
    boolean largeLayout;
    /**
     * Starts as NO_IMAGE so onMeasure leaves the image size alone until the first refresh.
     */
    ItemImageLayout imageLayout = ItemImageLayout.NO_IMAGE;

    public PostItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        titleView = (TextHost) findViewById(IdRes.title);
        excerptView = (TextHost) findViewById(IdRes.item_excerpt);
        imageView = (FLImageView) findViewById(IdRes.image);
        curatorButton = findViewById(IdRes.curatorButton);
    }

    /**
     * Switches to the large layout: the image goes across the top and the title below it.
     */
    public final void useLargeLayout() {
        // Takes effect only at the next refresh or bind, which is where the image layout is
        // picked.
        largeLayout = true;
    }

    /**
     * Places the image, title and excerpt for the given image layout.
     */
    final void applyImageLayout(ItemImageLayout layout) {
        // Kept for onMeasure, which sizes the image by it.
        imageLayout = layout;
        View image = imageView;
        View title = (View) titleView;
        View excerpt = (View) excerptView;
        // New params copy only the width and height of the old ones, so the rules of a previous
        // layout never stay behind.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(image.getLayoutParams());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(title.getLayoutParams());
        RelativeLayout.LayoutParams excerptParams = new RelativeLayout.LayoutParams(excerpt.getLayoutParams());
        // In every layout the excerpt ends above the date line.
        excerptParams.addRule(RelativeLayout.ABOVE, IdRes.dateLine);
        switch (layout) {
            case IMAGE_TOP:
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleParams.addRule(RelativeLayout.BELOW, IdRes.image);
                excerptParams.addRule(RelativeLayout.BELOW, IdRes.title);
                break;
            case IMAGE_RIGHT:
                // The title spans the full width; the image and the excerpt share the area below
                // it.
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imageParams.addRule(RelativeLayout.BELOW, IdRes.title);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                excerptParams.addRule(RelativeLayout.BELOW, IdRes.title);
                excerptParams.addRule(RelativeLayout.LEFT_OF, IdRes.image);
                break;
            case IMAGE_RIGHT_FULL_HEIGHT:
                // The image runs from the top down to the date line, with the title and excerpt to
                // its left.
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageParams.addRule(RelativeLayout.ABOVE, IdRes.dateLine);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleParams.addRule(RelativeLayout.LEFT_OF, IdRes.image);
                excerptParams.addRule(RelativeLayout.BELOW, IdRes.title);
                excerptParams.addRule(RelativeLayout.LEFT_OF, IdRes.image);
                break;
            default:
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                excerptParams.addRule(RelativeLayout.BELOW, IdRes.title);
                break;
        }
        image.setLayoutParams(imageParams);
        title.setLayoutParams(titleParams);
        excerpt.setLayoutParams(excerptParams);
        // Only NO_IMAGE hides the image; no rule of that layout refers to it.
        image.setVisibility(layout == ItemImageLayout.NO_IMAGE ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the spec minus padding and are set before super.onMeasure, which
        // measures the children with them. E.g. width 500 with 20 padding on each side gives 460.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        switch (imageLayout) {
            case IMAGE_TOP:
                // The image takes the top half of the item.
                imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageParams.height = height / 2;
                break;
            case IMAGE_RIGHT:
                // A thumbnail as tall as it is wide, 40% of the width.
                imageParams.width = width * 2 / 5;
                imageParams.height = width * 2 / 5;
                break;
            case IMAGE_RIGHT_FULL_HEIGHT:
                // Same 40% width as IMAGE_RIGHT, e.g. 184 of 460, but the full height.
                imageParams.width = width * 2 / 5;
                imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        this.section = section;
        setTag(feedItem2);
        // refresh reads the item, so the item is stored first.
        refresh();
        FeedItemViewBinder.bindSectionItem(this, feedItem2, this, false, section);

        FeedItem2 rootItem = feedItem2.getRootItem();
        // The item counts as curated when its root item is not its own top parent; feedItem2 and
        // its root item must not be null.
        curatorEnabled = curatorButton != null && rootItem != rootItem.getTopParent();
        if (curatorButton != null) {
            curatorButton.setTag(feedItem2);
            curatorButton.setVisibility(curatorEnabled ? VISIBLE : GONE);
        }
        // Posted only after curatorEnabled and the button's visibility are set.
        FlipboardManager.instance.runOnMainThread(new CuratorButtonHighlighter(this));
    }

    /**
     * Shows the item's title, excerpt and image again.
     */
    public final void refresh() {
        // Nothing to show before the first bind.
        if (item == null) {
            return;
        }
        String title = item.getTitle();
        // An empty title or excerpt hides its view, like a null one.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        String text = item.getText();
        if (text != null && text.length() > 0) {
            excerptView.setText(text);
            excerptView.setVisibility(VISIBLE);
        } else {
            excerptView.setVisibility(GONE);
        }
        Image image = item.getImage();
        if (image == null) {
            applyImageLayout(ItemImageLayout.NO_IMAGE);
        } else {
            // The large layout puts the image on top; a portrait image runs down the right side,
            // any other sits on the right under the title.
            if (largeLayout) {
                applyImageLayout(ItemImageLayout.IMAGE_TOP);
            } else if (image.height > image.width) {
                applyImageLayout(ItemImageLayout.IMAGE_RIGHT_FULL_HEIGHT);
            } else {
                applyImageLayout(ItemImageLayout.IMAGE_RIGHT);
            }
            imageView.setItem(item);
        }
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }

    @Override
    public final void onSectionChanged(final SectionEvent event) {
        // The event itself is not read; the text is bound again on the main thread for any change.
        FlipboardManager.instance.runOnMainThread(new PostTextBinder(this));
    }
}
