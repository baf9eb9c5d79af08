/*
 * Shows a full-page section cover: the cover image, section badge, title, subtitle, description,
 * attribution, up to two preview rows and a contributor row. onConfigure binds the views and
 * registers for section changes so the description can refresh. It then calls updateTitleColor,
 * whose request leads ContributorRunnable to fill contributors, authorText and the
 * contributor_images container. onStateChanged swaps out the cover image view while the page is
 * off screen and restores the image when the page returns, using the layout params and drawables
 * cached in onConfigure.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.DimenIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.ImageFit;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.Image;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SectionCoverItemView extends FeedItemView implements FeedSectionRef {

    FLImageView coverImageView;

    FLLabelTextView titleLabel;

    TextHost titleText;

    TextHost subtitleText;

    TextHost authorText;

    TextHost descriptionText;

    FLImageView badgeImageView;

    private ViewGroup contentGroup;

    private View topDivider;

    private View bottomDivider;

    private View footerView;

    /**
     * Filled by ContributorRunnable and null until the first contributor result arrives.
     */
    ArrayList<ContributorInfo> contributors;

    /**
     * True while the page is off screen and the cover view has been replaced. It guards both
     * branches of onStateChanged so that each runs once per change.
     */
    boolean pageOffsetActive;

    /**
     * The layout params here, together with coverBackground and coverForeground, are taken from
     * the layout's cover view in onConfigure and applied again to each replacement view.
     */
    ViewGroup.LayoutParams coverLayoutParams;

    Drawable coverBackground;

    Drawable coverForeground;

    /**
     * Image chosen in onConfigure, and set again on the cover view whenever the page becomes
     * visible.
     */
    Image coverImage;

    public SectionCoverItemView(Context context, FeedItem2 feedItem) {
        super(context, feedItem);
    }

    @Override
    protected final View getContentView() {
        return null;
    }

    @Override
    public final boolean shouldUseLargeImage() {
        return true;
    }

    @Override
    public final boolean isPagingDisabled() {
        return true;
    }

    @Override
    public final boolean isCompact() {
        return false;
    }

    @Override
    public final boolean isSecondary() {
        return true;
    }

    @Override
    protected final int getLayoutId(int colWidth) {
        return LayoutRes.section_cover_item;
    }

    @Override
    public final void onConfigure(int colWidth, int extraColWidth) {
        super.onConfigure(colWidth, extraColWidth);

        coverImageView = (FLImageView) findViewById(IdRes.cover_image_view);
        // Cached before any swap, so the original layout settings survive the view replacement
        // done in onStateChanged.
        coverLayoutParams = coverImageView.getLayoutParams();
        coverBackground = coverImageView.getBackground();
        coverForeground = coverImageView.getForeground();
        badgeImageView = (FLImageView) findViewById(IdRes.badge_image_view);
        titleText = (TextHost) findViewById(IdRes.section_title_text);
        subtitleText = (TextHost) findViewById(IdRes.section_subtitle_text);
        authorText = (TextHost) findViewById(IdRes.author_text);
        descriptionText = (TextHost) findViewById(IdRes.description_text);
        titleLabel = (FLLabelTextView) findViewById(IdRes.title_label);
        contentGroup = (ViewGroup) findViewById(IdRes.content_group);
        topDivider = findViewById(IdRes.container_1);
        bottomDivider = findViewById(IdRes.bottom_divider);
        footerView = findViewById(IdRes.section_comment_info_footer);

        // Registering lets onSectionChanged refresh the description whenever the section updates.
        if (item.section != null) {
            item.section.addListener(this);
        }

        FlipboardManager.instance.prefetchSections(Collections.singletonList(item));

        // Description
        updateDescription();

        // Cover image
        if (item.coverImage != null) {
            // Precedence is the item's own cover, then the parent item's image, then the image of
            // the listener's selected item. Because these are else-if branches, a parent whose
            // image is null still rules out the selected-item fallback, and only the first
            // entity's image is tried after it.
            coverImage = item.coverImage;
        } else if (item.parentItem != null) {
            coverImage = item.parentItem.getImage();
            titleLabel.setTag(item.parentItem.tag);
        } else if (itemListener.getSelectedItem() != null) {
            coverImage = itemListener.getSelectedItem().getImage();
        }
        if (coverImage == null && item.entities != null && item.entities.size() > 0) {
            coverImage = item.entities.get(0).image;
        }
        if (coverImage != null) {
            coverImageView.setImage(coverImage);
        }

        // The footer is shown only for a non-public listener and is never hidden here.
        if (!itemListener.isPublic()) {
            AndroidUtil.setVisibility(footerView, View.VISIBLE);
        }

        // Section logo
        FeedItem2 rootItem = item.getRootItem();
        // The badge shows the root item's image scaled to fit, and is hidden when there is no such
        // image.
        if (rootItem.image != null) {
            badgeImageView.setScaling(ImageFit.FIT);
            badgeImageView.setImage(rootItem.image);
            AndroidUtil.setVisibility(badgeImageView, View.VISIBLE);
        } else {
            AndroidUtil.setVisibility(badgeImageView, View.GONE);
        }


        // Title and subtitle
        final String displayName = item.getSourceUrl();
        // The title comes from the source URL and is left unchanged when that URL is null.
        if (displayName != null) {
            titleText.setText(displayName);
        }
        subtitleText.setText(item.subtitle);
        // Provisional by-author text, which ContributorRunnable may later replace with the
        // contributor label.
        final String authorName = item.getRootItem().authorDisplayName;
        if (authorName != null) {
            String by = getResources().getString(StringIds.by_author_format);
            authorText.setText(StringUtil.format(by, authorName));
        }

        // Attribution description
        String attribution = null;
        // Attribution falls back to the parent item's host, and an empty string counts as none.
        if (coverImage != null) {
            attribution = coverImage.attribution;
        }
        if (attribution == null && item.parentItem != null) {
            attribution = item.parentItem.getHost();
        }
        if (attribution != null && attribution.length() > 0) {
            String attributionFormat = getResources().getString(StringIds.attribution_label);
            titleLabel.setText(StringUtil.format(attributionFormat, attribution));
        }

        int sectionPreviews = 0;
        if (item.parentItem != null) {
            // The parent item, if any, takes the first preview slot and is indented only in TV
            // mode. It uses that slot even when addSectionPreview declines it.
            addSectionPreview(item.parentItem, contentGroup, FlipboardApplication.instance.isTvMode(), false);
            sectionPreviews += 1;
        }

        final List<FeedItem2> items = itemListener.loadItems();

        int i = 0;
        // Fills at most two preview slots from the listener's items and skips the one with the
        // parent's id so it is not shown twice. Items that addSectionPreview rejects do not use a
        // slot, and the second slot hides its child icon.
        while (sectionPreviews < 2 && i < items.size()) {
            final FeedItem2 current = items.get(i);
            if (current.id != null) {
                if (item.parentItem != null && current.id.equals(item.parentItem.id)) {
                    // Skipping because parentItem shows it
                    i++;
                    continue;
                }
            }
            if (addSectionPreview(current, contentGroup, false, sectionPreviews == 1)) {
                sectionPreviews++;
            }
            i += 1;
        }
        if (sectionPreviews == 0) {
            topDivider.setVisibility(INVISIBLE);
        }
        // Hides the bottom divider only when the loop used up every item and there were fewer than
        // two. With 0 or 1 items it is hidden; with 2 or more it stays visible.
        if (i == items.size() && i < 2) {
            // only one item preview
            bottomDivider.setVisibility(INVISIBLE);
        }

        // Starts the contributor load, whose result writes into authorText, so authorText must
        // already be bound above.
        updateTitleColor();
    }

    /**
     * Inflates one preview row and returns true only if it added one. The item must not be a
     * sectionCover and must have a non-empty previewTitle. When indented, the title gets a
     * selection sized by the indentation dimension, and useHeaderIcon hides the row's icon.
     */
    private boolean addSectionPreview(FeedItem2 feedItem, ViewGroup parentView, boolean indented, boolean useHeaderIcon) {
        if (!feedItem.type.equals("sectionCover") && feedItem.previewTitle != null && feedItem.previewTitle.length() > 0) {
            final View child = View.inflate(getContext(), LayoutRes.section_cover_item_child, null);
            final TextHost titleText = (TextHost) child.findViewById(IdRes.section_title_text);
            final TextHost subtitleText = (TextHost) child.findViewById(IdRes.section_child_subtitle_text);

            titleText.setText(feedItem.previewTitle);
            if (indented) {
                titleText.setSelection(0, getResources().getDimensionPixelSize(DimenIds.section_item_cover_indentation));
            }
            subtitleText.setText(feedItem.getHost());
            parentView.addView(child);

            if (useHeaderIcon) {
                // Hide the icon on the child
                final View childIcon = child.findViewById(IdRes.section_cover_child_icon);
                childIcon.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * Requests section data for this item alone. ContributorCallback receives the result, and
     * ContributorRunnable rebuilds the contributor row on the main thread; each call starts a new
     * request.
     */
    public final void updateTitleColor() {
        // Load the contributors of this item's section
        List<FeedItem2> list = new ArrayList<FeedItem2>();
        list.add(item);
        FlipboardManager.instance.loadSectionsWithCovers(list, new ContributorCallback(this));
    }

    /**
     * Joins the section's description lines with newlines between them and sets the text only if
     * the result is non-empty. The last-line test compares references, so an earlier entry that is
     * the same String object as the last line also gets no newline.
     */
    private void updateDescription() {
        if (item.section != null) {
            if (item.section.sectionInfo != null && item.section.sectionInfo.descriptionLines != null) {
                StringBuilder sb = new StringBuilder();
                List<String> descriptionLines = item.section.sectionInfo.descriptionLines;
                for (String line : descriptionLines) {
                    sb.append(line);
                    if (line != descriptionLines.get(descriptionLines.size() - 1)) {
                        sb.append('\n');
                    }
                }
                if (sb.length() > 0) {
                    descriptionText.setText(sb.toString());
                }
            }
        }
    }

    @Override
    public final void onStateChanged(boolean currentView, int offsetDistance) {
        super.onStateChanged(currentView, offsetDistance);
        FlipboardManager.instance.assertUiThread("SectionCoverItemView:onPageOffsetChange");
        // While the page is visible: if a swap happened off screen, set the cover image on the new
        // view, then return.
        if (AndroidUtil.isPageVisible(currentView, offsetDistance)) {
            if (pageOffsetActive) {
                pageOffsetActive = false;
                if (coverImage != null) {
                    coverImageView.setImage(coverImage);
                }
            }
            return;
        }

        // Only the first off-screen call replaces the view, and later off-screen calls return
        // without any change.
        if (!pageOffsetActive) {
            // Remove FLImageView and insert a new one
            pageOffsetActive = true;
            FLImageView oldCoverImageView = coverImageView;
            removeView(oldCoverImageView);
            // When there was no cover view, the flag is still set but no replacement is added.
            if (oldCoverImageView != null) {
                coverImageView = new FLImageView(getContext(), oldCoverImageView);
                coverImageView.setBackgroundDrawable(coverBackground);
                coverImageView.setForeground(coverForeground);
                // Index 0 keeps the new view first among the children, so it is drawn beneath the
                // others, and the cached params restore its original size. The cover image is set
                // on it again only when the page becomes visible.
                addView(coverImageView, 0, coverLayoutParams);
            }
        }
    }

    @Override
    public final String getLabel() {
        // Debug label built from the title text and the cover view's label; each part prints null
        // until onConfigure binds it.
        return StringUtil.format("SectionCoverItemView title=[%s] image=[%s]",
                (titleText == null ? "null" : titleText.getText()),
                (coverImageView == null ? "null" : coverImageView.getLabel()));
    }

    /**
     * Section updates refresh only the description, and all other fields keep their values.
     */
    @Override
    public final void onSectionChanged(SectionEvent event) {
        updateDescription();
    }

    @Override
    public final void onClick(View v) {

    }
}
