/*
 * Shows a feed item's author, source, text and date, together with an action bar of article
 * actions. bindSection must run first. It resolves the source item, picks the service account,
 * registers this view as an observer of the source item and its top parent, and fills the views
 * through bindSocialItems. It also builds the action bar menu. Later section changes rerun
 * bindSocialItems only, and detaching unregisters both observers. draw can be limited to the
 * action bar through drawActionBarOnly. StatusContainer gives the status view the width the other
 * views leave.
 */
package flipboard.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionBarStyle;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.Author2;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.ConfigService;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.SocialHelper;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;
import flipboard.util.UrlUtil;

/**
 * Bar showing the source, author and actions of a feed item.
 */
public class SocialBarTablet extends LinearLayout implements View.OnClickListener, FeedSectionRef {

    private final FlipboardManager service = FlipboardManager.instance;
    /**
     * The item bound by bindSection. Its type, links, child items and attribution drive the text
     * shown.
     */
    private FeedItem2 section;
    /**
     * The root item, or the item it references when there is one; it supplies the source label.
     */
    private FeedItem2 sourceSection;
    /**
     * Top parent of sourceSection. Its authorDisplayName and text are fallbacks for the author
     * line.
     */
    private FeedItem2 parentSection;
    /**
     * Service whose icon is shown; null only before bindSection.
     */
    private ConfigService account;
    private Section feed;
    private boolean drawActionBarOnly;

    private FLActionBar actionBar;

    public static final AppLog log = AppLog.getLogger("social-bar");

    public SocialBarTablet(Context context) {
        super(context);
    }

    public SocialBarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public SocialBarTablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The context must be a FeedActivity, because it is cast both to FlipboardActivity and to
     * FeedActivity here.
     */
    public final void bindSection(FeedItem2 section, Section feed) {
        this.section = section;
        this.sourceSection = section.getRootItem();
        // Replaces the root with the item it references, when one exists. Observers and the source
        // label then follow the referenced item.
        this.sourceSection =
                this.sourceSection.referencedItem != null ? this.sourceSection.referencedItem : this.sourceSection;
        this.feed = feed;
        if (section.isStatusOrAlbum() || section.isGoogleReader()) {
            // status and reader items show the account of their own service
            account = FlipboardManager.instance.getOrCreateService(sourceSection.service);
        } else {
            account = FlipboardManager.instance.getOrCreateService("flipboard");
        }

        sourceSection.addObserver(this);

        // parentSection must be set before bindSocialItems, because the author fallbacks read it.
        parentSection = sourceSection.getTopParent();
        parentSection.addObserver(this);
        bindSocialItems(this);

        // The action bar is looked up here, so drawing in action-bar-only mode needs bindSection
        // to have run.
        actionBar = (FLActionBar) findViewById(IdRes.action_bar);
        actionBar.setUpButtonVisible(false, false);
        actionBar.setTitleVisible(false, false);
        actionBar.setStyle(ActionBarStyle.GREY);

        FlipboardActivity activity = (FlipboardActivity) getContext();
        ActionBarMenu menu = new ActionBarMenu(getContext());
        // The menu's parent is taken from the unresolved root item, so it can differ from
        // parentSection when the root references another item.
        FeedItem2 parent = section.getRootItem().getTopParent();
        menu.addArticleActions(activity, feed, parent, ActionBarStyle.GREY, true, section);

        FeedActivity fragmentManagerActivity = (FeedActivity) getContext();
        ((FeedActivity) activity)
                .addFeedMenu(menu, parent, feed, fragmentManagerActivity);
        actionBar.setMenu(menu);
    }

    /**
     * Makes the share button visible, labels it, and sets it to launch the section with the given
     * analytics data.
     */
    public final void setupShareButton(Section shareSection,
                                       Bundle analyticsData,
                                       String messageToShare) {
        Button shareButton = (Button) findViewById(IdRes.share_button);

        shareButton.setVisibility(View.VISIBLE);

        // A null message falls back to the section's title.
        if (messageToShare == null) {
            messageToShare = shareSection.getTitle();
        }
        if (messageToShare != null) {
            shareButton.setText(messageToShare);
        } else {
            shareButton.setText(shareSection.getTitle());
        }

        shareButton.setOnClickListener(
                new LaunchActivityClickListener(this, shareSection, analyticsData));
    }

    /**
     * Fills the bar's views from section, feed, account and parentSection; bindSection must have
     * set all four first. Fields are written only when data is present in several places, so a
     * rebind can leave earlier text in place.
     */
    private void bindSocialItems(View socialBar) {
        final FeedItem2 section = this.section;
        final Section feed = this.feed;

        FeedItem2 item = section.getRootItem();
        // The left block appears only when the root item is not its own top parent and its service
        // is "flipboard".
        if (item != item.getTopParent() && item.service.equals("flipboard")) {
            View leftContainer = socialBar.findViewById(IdRes.left_container);
            AndroidUtil.setVisibility(leftContainer, View.VISIBLE);
            FLImageView avatarView = (FLImageView) leftContainer.findViewById(IdRes.avatar);

            FLLabelTextView titleView = (FLLabelTextView) leftContainer.findViewById(IdRes.left_title);
            FLImageView iconView = (FLImageView) leftContainer.findViewById(IdRes.left_icon);
            FLLabelTextView subtitleView = (FLLabelTextView) leftContainer.findViewById(IdRes.left_subtitle);
            if (item.authorImage != null && item.authorImage.getUrl() != null) {
                avatarView.setImage(item.authorImage.getUrl());
            } else {
                avatarView.setDefaultImage(DrawableIds.default_avatar);
            }

            titleView.setText(item.getAuthorName());
            ConfigService service = FlipboardManager.instance.getOrCreateService(item.service);
            if (service != null && service.iconUrl != null) {
                iconView.setImage(service.iconUrl);
            }

            Author2 magazineLink = null;
            // The first link typed "magazine" wins; when there is none, the subtitle is left
            // unchanged.
            if (item.sectionLinks != null && item.sectionLinks.size() > 0) {
                for (Author2 link : item.sectionLinks) {
                    if (link.type.equals("magazine")) {
                        magazineLink = link;
                        break;
                    }
                }
            }

            if (magazineLink != null && magazineLink.title != null) {
                subtitleView.setText(StringUtil.format(leftContainer.getContext().getResources()
                        .getString(StringIds.magazine_link_format), magazineLink.title));
            }

            // The tag carries the item, so onClick opens the social card for the root item here
            // and for the top parent on the right.
            leftContainer.setTag(item);
            leftContainer.setOnClickListener(this);
        }

        FeedItem2 parent = item.getTopParent();
        View rightContainer = socialBar.findViewById(IdRes.status_container);
        rightContainer.setTag(parent);
        rightContainer.setOnClickListener(this);

        FLImageView avatarView = (FLImageView) rightContainer.findViewById(IdRes.avatar);
        final boolean isStatusOrAlbum = section.isStatusOrAlbum();

        // This default is kept for status and album items. For other items it is replaced, in
        // order, by the author link's title, then parentSection's display name, then
        // parentSection's text with URLs stripped.
        String authorText = parent.getAuthorName();
        if (isStatusOrAlbum) {
            // show the avatar for the original poster in a status
            if (parent.authorImage != null && parent.authorImage.getUrl() != null) {
                avatarView.setImage(parent.authorImage.getUrl());
            } else {
                avatarView.setDefaultImage(DrawableIds.default_avatar);
            }
        } else {
            // show the authors link, if any exists in the links. If there is no author, try to use
            // the source link's text (the part that is not a url)
            Author2 authorLink = null;
            if (this.section.sectionLinks != null && this.section.sectionLinks.size() > 0) {
                for (Author2 link : this.section.sectionLinks) {
                    if (link.type.equals("author")) {
                        authorLink = link;
                        break;
                    }
                }
            }

            // Without an author link image, the avatar is hidden instead of showing a default
            // picture.
            if (authorLink != null && authorLink.image != null && authorLink.image.getUrl() != null) {
                AndroidUtil.setVisibility(avatarView, View.VISIBLE);
                avatarView.setImage(authorLink.image.getUrl());
            } else {
                AndroidUtil.setVisibility(avatarView, View.GONE);
            }

            if (authorLink != null) {
                authorText = authorLink.title;
            } else if (parentSection.authorDisplayName != null) {
                authorText = parentSection.authorDisplayName;
            } else if (parentSection.text != null) {
                authorText = TextUtil.stripUrls(parentSection.text);
            }
        }

        // A null author text leaves the author view unchanged.
        if (authorText != null) {
            TextHost titleView = (TextHost) socialBar.findViewById(IdRes.status_author);
            titleView.setText(authorText);
        }

        FLImageView icon = (FLImageView) socialBar.findViewById(IdRes.service_icon);
        // The service icon shows only for status or album items whose account has an icon URL.
        if (isStatusOrAlbum) {
            AndroidUtil.setVisibility(icon, View.VISIBLE);
            if (account != null && account.iconUrl != null) {
                icon.setImage(account.iconUrl);
            } else {
                AndroidUtil.setVisibility(icon, View.GONE);
            }
        } else {
            AndroidUtil.setVisibility(icon, View.GONE);
        }

        TextView text = (TextView) socialBar.findViewById(IdRes.status_text);
        // The first child item counts as a gallery only when it carries gallery data.
        final FeedItem2 gallery =
                (section.items != null && section.items.size() > 0 && section.items.get(0).galleryData != null) ?
                        section.items.get(0) : null;
        // The body comes from the first of these: an audio section's description, an audio
        // gallery's description, or the top parent's publish date text.
        final String body;
        if (section.type.equals("audio")) {
            body = section.description;
        } else if (gallery != null && gallery.type.equals("audio")) {
            body = gallery.description;
        } else {
            body = parent.getPublishDateText();
        }

        // A non-empty body is ellipsized with a limit of 1000. When the section has links, the
        // body is rendered as linked text with a magazine-link analytics bundle; otherwise it is
        // set as plain text. An empty body hides the text view.
        if (body != null && body.length() > 0) {
            String sourceText = TextUtil.ellipsize(body, 1000);
            if (section.sectionLinks != null && section.sectionLinks.size() > 0) {
                Bundle analyticsData = new Bundle();
                analyticsData.putString("source", "sectionLink");
                analyticsData.putString("originSectionIdentifier", feed.getRawSectionId());
                analyticsData.putString("linkType", "magazine");
                SocialHelper.setLinkedText(text, sourceText, section.sectionLinks, analyticsData);
            } else {
                text.setText(sourceText);
            }
        } else {
            text.setVisibility(View.GONE);
        }

        StringBuilder dateBuilder = new StringBuilder();
        // The creation time in seconds is scaled to milliseconds, for example 90 becomes 90000.
        // The long literal keeps the product in long arithmetic.
        dateBuilder.append(TextUtil.formatRelativeTimeLong(getContext(), parent.dateCreated * 1000L));
        if (section.attribution != null) {
            dateBuilder.append(getResources().getString(StringIds.date_separator));
            dateBuilder.append(section.attribution);
        }

        TextHost date = (TextHost) socialBar.findViewById(IdRes.status_date);
        date.setText(dateBuilder.toString());

        // Show the service label if we know the section.
        TextHost sectionTitle = (TextHost) socialBar.findViewById(IdRes.source_label);
        ImageView sectionIcon = (ImageView) socialBar.findViewById(IdRes.source_icon);
        // A null or empty source name leaves the label and icon untouched. The icon also needs a
        // non-null account.
        String sourceName = DateFormatter.format(getContext(), sourceSection);

        if (sourceName != null && sourceName.length() > 0) {
            // always show source if we have it
            sectionTitle.setText(sourceName);
            sectionTitle.setVisibility(VISIBLE);
            if (account != null) {
                sectionIcon.setImageResource(AndroidUtil.getServiceIcon(account, false));
                sectionIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The clicked container's tag holds the item that was stored on it in bindSocialItems.
     */
    @Override
    public void onClick(View v) {
        SocialHelper.showSocialCard(v, feed, (FeedItem2) v.getTag(), section);
    }

    /**
     * Only the social views are refreshed; the action bar menu is not rebuilt.
     */
    @Override
    public final void onSectionChanged(SectionEvent message) {
        bindSocialItems(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both null checks cover a view detached before bindSection ever ran.
        if (sourceSection != null) sourceSection.removeObserver(this);
        if (parentSection != null) parentSection.removeObserver(this);

        super.onDetachedFromWindow();
    }

    /**
     * Only stores the flag, which takes effect on the next draw.
     */
    public final void setDrawActionBar(boolean drawActionBarOnly) {
        if (this.drawActionBarOnly != drawActionBarOnly) {
            this.drawActionBarOnly = drawActionBarOnly;
        }
    }

    /**
     * Draws once with the given mode, then restores the previous flag, so the stored mode is
     * unchanged afterwards.
     */
    public final void drawSocialBar(Canvas canvas, boolean drawActionBarOnly) {
        boolean originalState = this.drawActionBarOnly;
        this.drawActionBarOnly = drawActionBarOnly;

        draw(canvas);

        this.drawActionBarOnly = originalState;
    }

    /**
     * In action-bar-only mode the canvas is moved to the action bar's offset, so it draws where it
     * sits in the layout. save and restore return the canvas to the caller untouched. super.draw
     * is skipped entirely, so the background and other children are not drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        if (drawActionBarOnly) {
            canvas.save();
            canvas.translate(actionBar.getLeft(), actionBar.getTop());
            actionBar.draw(canvas);
            canvas.restore();
            return;
        }

        super.draw(canvas);
    }

    /**
     * Lays out the status row. After the normal measure pass, it re-measures the status view with
     * an exact width and the parent's height spec.
     */
    public static class StatusContainer extends LinearLayout {
        private View statusView;
        private View rightView;
        private View leftView;
        private View actionBarView;
        private View shareButton;

        public StatusContainer(Context context) {
            super(context);
        }

        public StatusContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // For example: a width of 1000, a visible 120-wide share button, margins of 8, a left
            // block of 200, a right block of 150 and an action bar of 300 leave 214. The float
            // margin is subtracted through a compound assignment, which truncates the result back
            // to int.
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // All five views are looked up on every measure, and each must exist in the layout.
            statusView = findViewById(IdRes.status_container);
            rightView = findViewById(IdRes.right_container);
            leftView = findViewById(IdRes.left_container);
            actionBarView = findViewById(IdRes.action_bar);
            shareButton = findViewById(IdRes.share_button);

            if (shareButton.getVisibility() == View.VISIBLE) {
                width -= shareButton.getMeasuredWidth();
                width -= getResources().getDimension(DimenIds.share_button_margin) * 2;
            }

            // The status view gets the width left over by the other views.
            width -= leftView.getMeasuredWidth();
            width -= rightView.getMeasuredWidth();
            width -= actionBarView.getMeasuredWidth();


            statusView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
