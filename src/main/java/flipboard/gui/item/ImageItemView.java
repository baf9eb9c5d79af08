/*
 * Timeline cell for an image item. A mode above 1 switches it to the expanded layout, which also
 * disables paging. On configure it fills the title with the source domain and shortened URL, binds
 * the image view and hides the meta and credit views. Tapping the image opens the item in
 * FeedActivity unless a sync is running, and a change to a nonzero state posts OverlayRemover to
 * detach any window overlay.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FeedActivity;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;
import flipboard.util.UrlUtil;

public final class ImageItemView extends FeedItemView {
    FLImageView imageView;
    ViewGroup overlay;
    /**
     * -1 until shouldUseLargeImage first decides, then 1 or 0, so its random choice is made once
     * per view.
     */
    int cachedDecision = -1;
    /**
     * Set once a mode above 1 arrives and never cleared here; it selects the expanded layout and
     * disables paging.
     */
    boolean expanded;

    public ImageItemView(Context context, FeedItem2 item) {
        super(context, item);
    }

    @Override
    protected final View getContentView() {
        return imageView;
    }

    @Override
    public final boolean shouldUseLargeImage() {
        boolean use;
        if (cachedDecision >= 0) {
            use = cachedDecision > 0;
        }
        else {
            boolean wideNarrowEnough;
            // Screens that are not mid-size always qualify; on mid-size screens only landscape
            // images (width > height) do.
            if (!FlipboardApplication.instance.isMidSizeScreen()) {
                wideNarrowEnough = true;
            }
            else {
                if (item.getImage() != null) {
                    Image i = item.getImage();
                    wideNarrowEnough = i.width > i.height;
                }
                else {
                    wideNarrowEnough = false;
                }
            }

            double rand = Math.random();
            // Images that don't qualify still get the large image about one time in four, e.g.
            // rand 0.1 passes and 0.3 does not.
            use = wideNarrowEnough || rand < 0.25;
            cachedDecision = use ? 1 : 0;
        }
        return use;
    }

    @Override
    public final boolean isPagingDisabled() {
        return expanded;
    }

    @Override
    public final boolean isCompact() {
        return this.expanded;
    }

    @Override
    public final boolean isSecondary() {
        return !expanded;
    }

    @Override
    protected final void onModeChanged(int mode) {
        if (mode > 1) {
            this.expanded = true;
        }
    }

    @Override
    protected final int getLayoutId(int mode) {
        // reconfigure calls onModeChanged before this, so expanded already reflects the new mode.
        return this.expanded ? LayoutRes.image_item_expanded : LayoutRes.image_item;
    }

    @Override
    public final void onConfigure(int position, int mode) {
        super.onConfigure(position, mode);
        titleView = (TextHost) findViewById(IdRes.title);

        if (titleView != null) {
            FeedItem2 r = this.item;
            Section section = itemListener;

            String title = null;
            String sectionTitle = null;
            String journalName = r.getShortenedUrl();

            if (r.sourceLink != null) {
                // Only items with a source link get a domain part.
                sectionTitle = UrlUtil.getDomain(r.sourceLink);
            }

            // Title is "domain / shortened URL" when both exist, else whichever exists; with
            // neither, the title view keeps its text.
            if (sectionTitle != null && journalName != null) {
                title = StringUtil.format("%s %s %s", sectionTitle, "/", journalName);
            }
            else if (sectionTitle == null) {
                title = journalName;
            }
            else {
                title = sectionTitle;
            }

            if (title != null) {
                titleView.setText(title);
            }
        }

        // Looked up after reconfigure has inflated the layout for the current mode.
        this.imageView = (FLImageView) findViewById(IdRes.image);
        this.imageView.setForeground(getResources().getDrawable(DrawableIds.image_foreground));
        imageView.setItem(item);

        View meta = findViewById(IdRes.meta);
        if (meta != null) {
            meta.setVisibility(GONE);
        }
        if (this.item.credit != null && this.item.credit.length() > 0) {
            AndroidUtil.setVisibility((View) findViewById(IdRes.credit), GONE);
        }

        // The credit view is hidden whether or not the item has credit text.
        View creditButton = findViewById(IdRes.credit);
        if (creditButton != null) {
            AndroidUtil.setVisibility(creditButton, GONE);
        }

    }

    @Override
    public final View createContentView() {
        return LayoutInflater.from(getContext()).inflate(LayoutRes.image_item_content, null);
    }

    @Override
    public final void onClick(View view) {
        // Clicks are ignored entirely while syncing; image taps open the item with the current
        // section, other views go to the superclass.
        if (!FlipboardManager.instance.isSyncing()) {
            if (view == imageView) {
                ((FeedActivity) getContext()).openItem(item, itemListener);
            }
            else {
                super.onClick(view);
            }
        }
    }

    @Override
    public final void onStateChanged(boolean primary, int state) {
        super.onStateChanged(primary, state);
        if (state != 0) {
            // Posted to the main thread; OverlayRemover does nothing if no overlay is attached.
            FlipboardManager.instance.runOnMainThread(new OverlayRemover(this));
        }
    }

    @Override
    public final String getLabel() {
        // Label lists the title text and image info, printing "null" for views not found yet.
        return StringUtil.format("ImageItemView title=[%s] image=[%s]",
               titleView == null ? "null" : titleView.getText(),
               imageView == null ? "null" : imageView.getImageInfo());
    }
}
