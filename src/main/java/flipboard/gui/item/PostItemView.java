package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.Image;

/**
 * Phone post: title, excerpt and image of an article above the social footer. A post with a
 * landscape image takes a page of its own; other posts may share a page with a second post.
 */
public final class PostItemView extends FeedItemView {
    FLImageView imageView;
    TextHost excerptView;

    public PostItemView(Context context, FeedItem2 item) {
        super(context, item);
    }

    @Override
    public final boolean shouldUseLargeImage() {
        Image image = item.getImage();
        // A square image counts here too, e.g. 400 by 400 gets a page of its own.
        return image != null && image.width >= image.height;
    }

    @Override
    protected final int getLayoutId(int mode) {
        return LayoutRes.post_item;
    }

    @Override
    public final void onConfigure(int position, int mode) {
        super.onConfigure(position, mode);
        excerptView = (TextHost) findViewById(IdRes.item_excerpt);
        String text = item.getText();
        // An empty excerpt is hidden like a missing one.
        if (text != null && text.length() > 0) {
            excerptView.setText(text);
        } else {
            excerptView.setVisibility(GONE);
        }
        imageView = (FLImageView) findViewById(IdRes.image);
        // Without an image the view is removed from the layout, not just left blank.
        if (item.getImage() != null) {
            imageView.setItem(item);
        } else {
            imageView.setVisibility(GONE);
        }
        // An item that can be bought carries its price tag, which opens the item.
        if (item.cartInfo != null) {
            View priceTag = findViewById(IdRes.price_tag);
            priceTag.setTag(item);
            priceTag.setVisibility(VISIBLE);
        }
    }
}
