/*
 * Renders a feed item with a title, a social footer, one icon for each related item's service, and
 * an author popover. onConfigure finds the title and footer and sets section to the top parent of
 * the item's root. onPostConfigure then routes taps on the content, avatar, footer and image views
 * to onClick and subscribes to the section; onDetachedFromWindow removes that subscription.
 * onClick opens the social card, a section or the item, or builds a popover. The popover's action
 * menu uses fixed item ids, with 1 for like, which onSectionChanged and the menu listeners look
 * up. popover and actionBar track the latest popover until onDismiss or a non-zero page state
 * closes it.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.ColorResources;
import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.AuthorDialog;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.PageStateListener;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.ActionTracker;
import flipboard.model.Author2;
import flipboard.model.FeedItem2;
import flipboard.model.ItemCaption;
import flipboard.model.ConfigService;
import flipboard.model.SectionEvent;
import flipboard.service.Analytics;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.settings.Googlereader;
import flipboard.util.AndroidUtil;
import flipboard.util.SocialHelper;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base view for feed items with a social footer and an author popover.
 */
public abstract class FeedItemView extends TimelineItemView implements View.OnClickListener, PopupWindow.OnDismissListener, PageStateListener {
    /**
     * Top parent of the item's root item, set in onConfigure. It is null before that, which
     * isReadyToDisplay checks; onPostConfigure, onClick and showPopover rely on onConfigure having
     * run.
     */
    FeedItem2 section;
    /**
     * Config of the section's service; showPopover uses it to decide whether like and repost
     * appear and which icons they use.
     */
    ConfigService sectionMeta;
    View socialBar;
    TextHost titleView;
    View avatarView;

    /**
     * Returns a new listener on each call. It forwards a tap to this view's onClick as a content
     * tap, unless the tapped view is tagged Boolean.TRUE.
     */
    final View.OnClickListener getItemClickListener() {
        return new ItemClickListener(this);
    }

    /**
     * Popover currently open: set by showPopover, cleared by onDismiss, dismissed by
     * onStateChanged.
     */
    AuthorDialog popover;
    /**
     * Action bar of the most recent popover; onSectionChanged updates its like item.
     */
    FLActionBar actionBar;
    /**
     * Image views mapped to the items whose popover a tap on them opens. onPostConfigure gives
     * each key this click listener, and onClick looks the tapped view up here; may be null.
     */
    Map<FLImageView, FeedItem2> itemsByView;

    /**
     * Title color read in onConfigure before any unread tint, restored for items that are not
     * highlighted.
     */
    int defaultTitleColor;
    boolean clickable = true;

    FeedItemView(Context context, FeedItem2 item) {
        super(context, item);
    }

    /**
     * Unsubscribes from the section that onPostConfigure subscribed to; skipped if onConfigure
     * never set it.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.section != null) {
            this.section.removeObserver(this);
        }
    }

    /**
     * Subclasses return true to use the compact colors for the unread title, photo credit and
     * social button.
     */
    protected boolean isCompact() {
        return false;
    }
    
    /**
     * Ready (an update pending) when the top parent or any related item is due at the same
     * timestamp; false before onConfigure sets the section.
     */
    @Override
    public final boolean isReadyToDisplay() {
        if (this.section == null) {
            return false;
        }
        // One timestamp is taken so the section and each related item are tested against the same
        // instant.
        long now = System.currentTimeMillis();
        if (this.section.isDueAt(now)) {
            return true;
        }
        if (this.item.relatedItems != null) {
            for (FeedItem2 feedItem : this.item.relatedItems) {
                if (feedItem.isDueAt(now)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void recycle() {
        // Same condition as updateTitleColor; the invalidate is added here because that method
        // does not redraw.
        if (this.titleView != null
            && this.item.showUnread
            && Googlereader.indicate_unread
            && this.item.service.equals("googlereader")
            && this.itemListener.isUnreadTrackingEnabled()) {
            this.updateTitleColor();
            ((View) this.titleView).invalidate();
        }
    }

    /**
     * Does not actually invalidate.
     */
    private void updateTitleColor() {
        if (this.titleView != null
            && this.item.showUnread
            && Googlereader.indicate_unread
            && this.item.service.equals("googlereader")
            && this.itemListener.isUnreadTrackingEnabled()) {
            // Highlighted items get the unread color, compact or regular; others go back to the
            // color saved in onConfigure.
            if (this.item.highlightTitle) {
                this.titleView.setTextColor(resolveColor(this.isCompact() ? ColorResources.unreadTitleCompact : ColorResources.unreadTitle));
            } else {
                this.titleView.setTextColor(this.defaultTitleColor);
            }
        }
    }

    @Override
    public void onConfigure(int orientation, int mode) {
        super.onConfigure(orientation, mode);
        this.titleView = (TextHost) findViewById(IdRes.title);
        if (this.titleView != null) {
            String title = this.item.title;
            if (title != null) {
                if (this.titleView instanceof FLStaticTextView) {
                    ((FLStaticTextView) this.titleView).setStyledText(title, this.item.textStyle);
                } else {
                    this.titleView.setText(title);
                }
                // Saved after the text is set and before updateTitleColor tints it, so the
                // untinted color can be restored later.
                this.defaultTitleColor = this.titleView.getTextColorValue();
                this.updateTitleColor();
            }
        }

        FeedItemViewBinder.bindSectionItem(findViewById(IdRes.socialBar), this.item, this, this.isCompact(), this.itemListener);
        this.socialBar = findViewById(IdRes.socialBar);
        // Clicks, likes and updates go to the outermost parent of the item, not to a nested item.
        // onPostConfigure subscribes to this value, so it must run after this line.
        this.section = this.item.getRootItem().getTopParent();
        this.sectionMeta = FlipboardManager.instance.getOrCreateService(this.section.service);
        // The avatar and the social button are looked up inside the footer, so both are skipped
        // when the layout has no footer.
        if (this.socialBar != null) {
            this.avatarView = this.socialBar.findViewById(IdRes.avatar);
            View button = this.socialBar.findViewById(IdRes.socialBarButton);
            if (button != null) {
                if (this.isCompact()) {
                    button.setBackgroundResource(ColorResources.socialBarButtonCompact);
                } else {
                    button.setBackgroundResource(ColorResources.socialBarButton);
                }
            }
        }

        ItemCaption imageAttribution = this.item.getAuthorImage();
        // A photo credit appears only for the "image" item id, with non-empty author image text,
        // and only when the listener shows photo credits. The stub and the credit view may be
        // missing from the layout, hence the null checks.
        if (imageAttribution != null
            && imageAttribution.text != null
            && imageAttribution.text.length() > 0 && "image".equals(this.itemId)
            && itemListener.showsPhotoCredits()) {
            ViewStub photocreditStub = ((ViewStub) findViewById(IdRes.photoCreditStub));
            if (photocreditStub != null) {
                View inflatedView = photocreditStub.inflate();
                TextHost photocredit = (TextHost) inflatedView.findViewById(IdRes.photoCredit);
                if (photocredit != null) {
                    photocredit.setText(imageAttribution.text);
                    if (this.isCompact()) {
                        photocredit.setTextColor(getContext().getResources().getColor(ColorResources.photoCreditCompact));
                    }
                }
            }
        }

        // Bind related items
        if (this.item.relatedItems != null && this.item.relatedItems.size() > 0) {
            // Seeded with the item's own service, so icons are added only for other services. Each
            // service gets at most one icon, because add returns false for a duplicate.
            Set<String> addedSections = new HashSet<String>();
            addedSections.add(this.item.service);
            FLImageView existingView = (FLImageView) findViewById(IdRes.serviceIcon);
            LinearLayout parent = (LinearLayout) findViewById(IdRes.serviceIcons);
            if (parent != null && existingView != null) {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) existingView.getLayoutParams();

                // New icons are inserted from child index 2 onward, in relatedItems order.
                // Example: own service S and related services S, A, A, B give two icons, A at
                // index 2 and B at index 3.
                int childIndex = 2;
                for (FeedItem2 relatedItem : this.item.relatedItems) {
                    if (addedSections.add(relatedItem.service)) {
                        FLImageView curView = (FLImageView) LayoutInflater.from(getContext()).inflate(
                                LayoutRes.serviceIcon, null);
                        ConfigService relatedSectionMeta = FlipboardManager.instance.getOrCreateService(
                                relatedItem.service);
                        if (relatedSectionMeta.image != null) {
                            curView.setImage(relatedSectionMeta.image);
                        }
                        // Each copy is taken from existingView's current params. So the first copy
                        // keeps the original right margin, and later copies also carry the spacing
                        // set on the next line.
                        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
                        newParams.gravity = Gravity.CENTER_VERTICAL;
                        parent.addView(curView, childIndex++, newParams);
                        // Changes existingView's own params object in place, so existingView
                        // itself also gets the spacing; the next line re-reads that same object.
                        params.rightMargin = getResources().getDimensionPixelSize(DimenIds.serviceIconSpacing);
                        params = (LinearLayout.LayoutParams) existingView.getLayoutParams();
                    }
                }
            }
        }
    }

    /**
     * Binds the social footer again, so likes and counts show the item's current state.
     */
    @Override
    public void bindItem(FeedItem2 item) {
        super.bindItem(item);
        FeedItemViewBinder.bindSectionItem(findViewById(IdRes.socialBar), this.item, this, this.isCompact(), this.itemListener);
    }

    /**
     * Subclasses may return other views, or null, for the content, avatar and footer.
     * onPostConfigure wires whichever are non-null, and onClick tells them apart by identity.
     */
    protected View getContentView() {
        return this;
    }

    protected View getAvatarView() {
        return this.avatarView;
    }

    protected View getFooterView() {
        return this.socialBar;
    }

    @Override
    protected final void onPostConfigure() {
        super.onPostConfigure();

        ((Activity) this.getContext()).registerForContextMenu(this);
        // This view is already registered for the context menu, so content, avatar and footer
        // views are registered only when they are different views.
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setOnClickListener(this);
            if (contentView != this) {
                ((Activity) this.getContext()).registerForContextMenu(contentView);
            }
        }
        View avatarView = getAvatarView();
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
            if (avatarView != this) {
                ((Activity) this.getContext()).registerForContextMenu(avatarView);
            }
        }
        View footerView = getFooterView();
        if (footerView != null) {
            footerView.setOnClickListener(this);
            if (footerView != this) {
                ((Activity) this.getContext()).registerForContextMenu(footerView);
            }
        }
        // Makes taps on each mapped image view reach onClick, where itemsByView resolves the item.
        if (this.itemsByView != null) {
            for (Map.Entry<FLImageView, FeedItem2> entry : itemsByView.entrySet()) {
                FLImageView viewToUpdate = entry.getKey();
                viewToUpdate.setOnClickListener(this);
            }
        }

        // Delivers onSectionChanged. section must already be set by onConfigure;
        // onDetachedFromWindow removes this subscription.
        this.section.addObserver(this);
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(this.getContext()).inflate(LayoutRes.itemContent, null);
    }

    @Override
    public final void trackImpression() {
        super.trackImpression();
        // Adds the footer avatar and like button to analytics after the base impression is
        // tracked.
        Analytics.instance.register(this.findViewById(IdRes.avatar), "timelineViewFooterAvatar");
        Analytics.instance.register(this.findViewById(IdRes.likeButton), "likeButton");
    }

    @Override
    public void onClick(View view) {
        // While the manager is syncing, taps are ignored and nothing is tracked.
        if (FlipboardManager.instance.isSyncing()) {
            return;
        }

        // Checks run footer, content, avatar, then itemsByView, so a view returned by several
        // getters takes the first branch that matches.
        if (view == this.getFooterView()) {
            // Footer taps do nothing for Google Reader sections, or for post items in the China
            // release.
            if (this.section.isGoogleReader() || (FlipboardManager.isChinaRelease && "post".equals(this.item.type))) {
                return;
            }
            SocialHelper.openSocialCard(this.section, this.itemListener, (FlipboardActivity) this.getContext());
        } else if (view == this.getContentView()) {
            // If the section has an author, a content tap opens that author's section with
            // sectionLink extras. Otherwise it opens the item, unless the item's type is audio.
            Author2 author = this.section.getAuthor();
            if (author != null) {
                Bundle sectionExtras = new Bundle();
                sectionExtras.putString("source", "sectionLink");
                sectionExtras.putString("originSectionIdentifier", this.itemListener.getRawSectionId());
                sectionExtras.putString("linkType", "magazine");
                SocialHelper.openSection(new Section(author), this.getContext(), sectionExtras);
            } else if (this.item == null
                || this.item.type == null
                || !this.item.type.equals("audio")) {
                ((FeedActivity) this.getContext()).openItem(this.item, this.itemListener);
            }
        } else if (view == this.getAvatarView()) {
            this.showPopover(view, this.section);
        } else if (this.itemsByView != null) {
            FeedItem2 item = this.itemsByView.get(view);
            if (item != null) {
                this.showPopover(view, item);
            }
        }
        // Reached by every branch that did not return early, including taps that matched no view
        // and audio content taps.
        ActionTracker.instance.track("nanoTappedItem");
    }

    @Override
    public void onSectionChanged(SectionEvent event) {
        // Rebinds the footer header with the same sectionLink extras that onClick uses. It then
        // syncs the like item (id 1) of the latest popover with the top parent's liked state;
        // actionBar stays null until a popover has been shown.
        Bundle sectionExtras = new Bundle();
        sectionExtras.putString("source", "sectionLink");
        sectionExtras.putString("originSectionIdentifier", this.itemListener.getRawSectionId());
        sectionExtras.putString("linkType", "magazine");
        FeedItemViewBinder.bindSectionHeader(this.findViewById(IdRes.socialBar), this.item, this.isCompact(), sectionExtras);

        if (actionBar != null && actionBar.getMenu() != null) {
            MenuItem likeItem = actionBar.getMenu().findItemById(1);
            if (likeItem != null) {
                likeItem.setChecked(this.item.getRootItem().getTopParent().isLiked());
            }
        }
    }

    @Override
    public void onDismiss() {
        // Runs through the dismiss listener set in showPopover, so onStateChanged only dismisses a
        // popover that is still open.
        this.popover = null;
    }

    private void showPopover(View source, FeedItem2 item) {
        final FeedItem2 sectionItem = item;
        if (sectionItem == null) {
            return;
        }
        // Config of the tapped item's own service, which can differ from sectionMeta when the
        // popover is for a related item.
        final ConfigService service = FlipboardManager.instance.getOrCreateService(sectionItem.service);

        final AuthorDialog dialog = new AuthorDialog(source, LayoutRes.authorPopover);
        // Stored before the dialog is shown, so onStateChanged can dismiss it.
        this.popover = dialog;
        dialog.setColors(this.resolveColor(ColorResources.popoverBackground), this.resolveColor(ColorResources.popoverBorder));
        dialog.setOffsets(
            this.getResources().getDimensionPixelSize(DimenIds.popoverOffsetX),
            this.getResources().getDimensionPixelSize(DimenIds.popoverOffsetY));
        dialog.setOnDismissListener(this);
        final View dialogView = dialog.getContentView();
        // Replaces actionBar with this popover's bar, so onSectionChanged now updates this one.
        this.actionBar = (FLActionBar) dialogView.findViewById(IdRes.actionBar);
        this.actionBar.setUpButtonVisible(false, false);
        this.actionBar.setTitleVisible(false, false);

        // If this item's author has a profile pic, show it. Otherwise show
        // default.
        if (sectionItem.image != null) {
            ((FLImageView) dialogView.findViewById(IdRes.authorImage)).setImage(sectionItem.image);
        } else {
            ((FLImageView) dialogView.findViewById(IdRes.authorImage)).setDefaultImage(DrawableIds.defaultAvatar);
        }

        if (service.image != null) {
            ((FLImageView) dialogView.findViewById(IdRes.serviceImage)).setImage(service.image);
        }

        if (sectionItem.getAuthorName() != null) {
            ((TextHost) dialogView.findViewById(IdRes.authorName)).setText(sectionItem.getAuthorName());
        }

        // Attribution is shown only when the item has one and its service allows attribution.
        if (sectionItem.attribution != null && service.showAttribution) {
            String attribution = StringUtil.formatAttribution(service.getDisplayName(), sectionItem.attribution.name);
            ((TextHost) dialogView.findViewById(IdRes.attribution)).setText(attribution);
        }

        // In the China release, popovers for post sections hide the divider and the footer.
        if (FlipboardManager.isChinaRelease && "post".equals(this.section.type)) {
            dialogView.findViewById(IdRes.popoverDivider).setVisibility(View.GONE);
            dialogView.findViewById(IdRes.popoverFooter).setVisibility(View.GONE);
        }

        // The context must be a FeedActivity, or this cast throws.
        final FeedActivity feedActivity = (FeedActivity) getContext();

        // Set the time if it exists; otherwise, hide the view.
        String timeString = sectionItem.getPublishDateText();
        TextView dateView = (TextView) dialogView.findViewById(IdRes.publishDate);
        // A non-empty date becomes linked text built from the item's mentions and sectionLink
        // extras, with getItemClickListener handling taps. A null or empty date hides the view.
        if (timeString != null && timeString.length() > 0) {
            Bundle dateExtras = new Bundle();
            dateExtras.putString("source", "sectionLink");
            dateExtras.putString("originSectionIdentifier", this.itemListener.getRawSectionId());
            dateExtras.putString("linkType", "magazine");
            SocialHelper.setLinkedTextWithListener(dateView, timeString, sectionItem.mentions, getItemClickListener(), dateExtras);
        } else {
            dateView.setVisibility(View.GONE);
        }

        Author2 author = sectionItem.getAuthorFor(service);

        // View section is offered only when there is an author who can be shown from the current
        // section id.
        boolean shouldHaveViewSection = author != null?author.canShowSectionFrom(this.itemListener.getSectionId()):false;

        // Menu item ids: 5 section actions (needs an author), 1 like (section visible in
        // sectionMeta), 6 comment (repostable, not the China release), 0 repost (highlighted in
        // sectionMeta). onSectionChanged and MenuLikeListener look up id 1.
        ActionBarMenu actionMenu = new ActionBarMenu(this.getContext());
        if (author != null) {
            actionMenu.addItem(Menu.NONE, 5, 0, StringIds.sectionActions).setIconRes(DrawableIds.sectionActions)
                .setClickListener(new PopoverShareListener(this, feedActivity, sectionItem, author, dialog)).setEnabledState(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (this.section.isVisibleIn(this.sectionMeta)) {
            // The like item starts checked from this view's item, not from the popover's item.
            actionMenu.addItem(Menu.NONE, 1, 0, StringIds.like)
                .setIconRes(AndroidUtil.getLikeIcon(this.sectionMeta, false)).setClickListener(new MenuLikeListener(this, feedActivity, actionMenu)).makeCheckable()
                .setCheckedState(this.item.isLiked()).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (this.section.repostable && !FlipboardManager.isChinaRelease) {
            String commentText = TextUtil.capitalize(feedActivity.getResources().getString(StringIds.comment));
            actionMenu.insertItem(Menu.NONE, 6, 0, commentText, 0)
                .setIconRes(DrawableIds.comment).setClickListener(new MenuCommentListener(this, feedActivity)).setEnabledState(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (this.section.isHighlightedIn(this.sectionMeta)) {
            actionMenu
                .addItem(Menu.NONE, 0, 0, StringIds.repost)
                .setIconRes(AndroidUtil.getRepostIcon(this.sectionMeta, false))
                .setClickListener(new MenuRepostListener(this, feedActivity)).setEnabledState(true)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // add more menu items
        feedActivity.addShareAction(actionMenu, this.item, false, 2);

        this.actionBar.setMenu(actionMenu);
        this.actionBar.refreshMenu();

        View authorView = dialogView.findViewById(IdRes.viewSection);
        View viewCommentsView = dialogView.findViewById(IdRes.viewComments);
        // One listener serves both buttons and tells them apart by view identity.
        PopoverClickListener popoverClickListener = new PopoverClickListener(this, viewCommentsView, dialog, sectionItem, feedActivity, authorView, author);
        // Only when view section is offered does the author view get a listener and its divider
        // become visible. This keeps the listener's author non-null whenever that view can be
        // tapped.
        if (shouldHaveViewSection) {
            authorView.setOnClickListener(popoverClickListener);
            dialogView.findViewById(IdRes.viewSectionDivider).setVisibility(View.VISIBLE);
        }
        // View comments is always wired, whatever shouldHaveViewSection is.
        viewCommentsView.setOnClickListener(popoverClickListener);
        dialog.show();

        // The popover buttons are registered with analytics only after the dialog is shown; the
        // view-section one only when it is offered.
        Analytics.instance.register(viewCommentsView, "nanoPopoverViewCommentsAndReply");
        if (shouldHaveViewSection) {
            Analytics.instance.register(authorView, "nanoPopoverViewSection");
        }

        this.actionBar.refreshMenu();
    }

    @Override
    public void onStateChanged(boolean active, int mode) {
        // Any non-zero mode dismisses an open popover; the active flag is not read.
        if (mode != 0 && this.popover != null) {
            this.popover.dismiss();
        }
    }

    @Override
    public String getLabel() {
        return this.toString();
    }

    private int resolveColor(int res) {
        return this.getContext().getResources().getColor(res);
    }

    @Override
    public final void setMode(int mode) {
        // Replaces every child with the message layout; mode is used as the string resource id of
        // the message text.
        this.removeAllViewsInLayout();
        View childView = View.inflate(this.getContext(), LayoutRes.itemMessage, this);
        ((TextHost) childView.findViewById(IdRes.message))
                .setText(getContext().getResources().getString(mode));
    }
}
