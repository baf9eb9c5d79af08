/*
 * Fills a section's cover page in two stages. bind stores the cover item and section and calls
 * refresh, which draws everything it can from the section's current items. It then asks the shared
 * manager to load the section's commentary, and the callback passes that to updateSection, which
 * rewrites the author line with the contributors' names. refresh reads the section again each time
 * it runs, so it can be called later to redraw the cover. The headline, footer and badge each get
 * a click listener that holds this tile.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.ImageFit;
import flipboard.gui.TextHost;
import flipboard.model.Comment;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.model.SocialInfo;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tablet cover page of a section: a full-page cover image with the section's logo, title,
 * subtitle, author and description, previews of its first items, and the contributors once the
 * section's commentary has loaded.
 */
public class CoverSectionItemTablet extends FLRelativeLayout implements SectionItemActions {
    public static final int LAYOUT_RES = LayoutRes.cover_section_item_tablet;
    /**
     * At most this many items of the section are previewed.
     */
    static final int MAX_PREVIEWS = 3;

    FeedItem2 coverItem;
    Section section;
    FLImageView coverImageView;
    FLImageView badgeImageView;
    TextHost titleText;
    TextHost subtitleText;
    TextHost authorText;
    TextHost descriptionText;
    ViewGroup previewGroup;
    /**
     * Reused across refreshes and cleared at the start of each one; it never holds more than
     * MAX_PREVIEWS entries.
     */
    final List<SectionItemData> previews = new ArrayList<SectionItemData>(MAX_PREVIEWS);

    public CoverSectionItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        coverImageView = (FLImageView) findViewById(IdRes.cover_image_view);
        badgeImageView = (FLImageView) findViewById(IdRes.badge_image_view);
        titleText = (TextHost) findViewById(IdRes.section_title_text);
        subtitleText = (TextHost) findViewById(IdRes.section_subtitle_text);
        authorText = (TextHost) findViewById(IdRes.author_text);
        descriptionText = (TextHost) findViewById(IdRes.description_text);
        previewGroup = (ViewGroup) findViewById(IdRes.content_group);
        findViewById(IdRes.cover_headline).setOnClickListener(new CoverSectionHeaderClickListener(this));
        findViewById(IdRes.section_comment_info_footer).setOnClickListener(new CoverSectionFooterClickListener(this));
        badgeImageView.setOnClickListener(new CoverSectionIconClickListener(this));
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.coverItem = feedItem2;
        this.section = section;
        setTag(feedItem2);
        // Drawing before the load starts lets the cover appear at once, with the plain author
        // line. updateSection replaces that line later, if the commentary names anyone.
        refresh();
        // The contributors come with the section's commentary.
        FlipboardManager.instance.loadSectionsWithCovers(Collections.singletonList(feedItem2), new CoverSectionCallback(this));
    }

    /**
     * Shows the cover again from the section as it is now.
     */
    public final void refresh() {
        // coverItem and section are only set together in bind, so a call made before bind does
        // nothing.
        if (coverItem == null) {
            return;
        }
        List<FeedItem2> items = section.getItems();

        // Cover image: the cover item's own, else the first item that has one.
        Image coverImage = coverItem.coverImage;
        // Stops at the first item that has an image. For example, if the cover item has no image,
        // item 0 has none and item 1 has one, item 1's image is used. If no image is found, the
        // view keeps whatever it showed before.
        for (int i = 0; coverImage == null && i < items.size(); i++) {
            coverImage = items.get(i).getImage();
        }
        if (coverImage != null) {
            coverImageView.setImage(coverImage);
        }

        FeedItem2 rootItem = coverItem.getRootItem();
        // The badge comes from the root item's image and is fitted, not cropped. With no image,
        // the badge is hidden.
        if (rootItem.image != null) {
            badgeImageView.setScaling(ImageFit.FIT);
            badgeImageView.setImage(rootItem.image);
            AndroidUtil.setVisibility(badgeImageView, View.VISIBLE);
        } else {
            AndroidUtil.setVisibility(badgeImageView, View.GONE);
        }

        titleText.setText(section.getTitle());
        if (coverItem.subtitle != null) {
            subtitleText.setText(coverItem.subtitle);
        }
        String authorName = rootItem.authorDisplayName;
        if (authorName != null) {
            authorText.setText(StringUtil.format(getResources().getString(StringIds.by_author_format), authorName));
        }
        updateDescription();

        // Previews of the first items with a title; the first one is highlighted.
        previews.clear();
        // The loop ends when three previews have been collected or the items run out. Section
        // covers and items without a preview title are skipped. For items [cover, A, B without a
        // title, C, D], the previews are A, C and D.
        for (int i = 0; previews.size() < MAX_PREVIEWS && i < items.size(); i++) {
            FeedItem2 item = items.get(i);
            if (!"sectionCover".equals(item.type) && item.previewTitle != null && item.previewTitle.length() > 0) {
                // previews.isEmpty() is true only when the first preview is added, so only that
                // one is highlighted.
                previews.add(new SectionItemData(this, item.previewTitle, item.getHost(), item.getImage(), previews.isEmpty()));
            }
        }
        // The preview children are rebuilt from scratch on every refresh, so old previews never
        // pile up.
        previewGroup.removeAllViews();
        for (SectionItemData data : previews) {
            View child = View.inflate(getContext(), LayoutRes.section_cover_item_child, null);
            ((TextHost) child.findViewById(IdRes.section_title_text)).setText(data.title);
            ((TextHost) child.findViewById(IdRes.section_child_subtitle_text)).setText(data.subtitle);
            // Only the highlighted preview keeps its icon.
            if (!data.highlighted) {
                child.findViewById(IdRes.section_cover_child_icon).setVisibility(View.GONE);
            }
            previewGroup.addView(child);
        }
    }

    /**
     * Joins the section's description lines; nothing changes when the section has none.
     */
    private void updateDescription() {
        if (coverItem.section != null && coverItem.section.sectionInfo != null && coverItem.section.sectionInfo.descriptionLines != null) {
            StringBuilder sb = new StringBuilder();
            for (String line : coverItem.section.sectionInfo.descriptionLines) {
                // A newline goes only between lines, so ["a", "b"] becomes "a\nb". If every line
                // is empty, or there are no lines, the length stays 0 and the old text is kept.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            if (sb.length() > 0) {
                descriptionText.setText(sb.toString());
            }
        }
    }

    /**
     * The section's commentary arrived: the author line names the contributors after the author.
     */
    final void updateSection(CommentaryResult commentary) {
        // When there is no commentary, or it has no social infos, the author line set by refresh
        // stays as it is.
        if (commentary == null || commentary.socialInfos == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        String authorName = coverItem.getRootItem().authorDisplayName;
        if (authorName != null) {
            names.append(authorName);
        }
        for (SocialInfo info : commentary.socialInfos) {
            if (info.comments == null) {
                continue;
            }
            for (Comment comment : info.comments) {
                // Only comments of type contributor that have a display name count. With author
                // "Ann" and contributors "Bo" and "Cy", the names become "Ann, Bo, Cy".
                if ("contributor".equals(comment.type) && comment.displayName != null) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(comment.displayName);
                }
            }
        }
        // If there is no author name and no contributors, the text set by refresh is left alone.
        if (names.length() > 0) {
            authorText.setText(StringUtil.format(getResources().getString(StringIds.by_author_format), names.toString()));
        }
    }

    @Override
    public final FeedItem2 getItem() {
        return this.coverItem;
    }

    @Override
    public final void recycle() {

    }
}
