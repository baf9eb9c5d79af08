/*
 * Builds a scrolling panel of comments, likes, shares, text links and magazine thumbnails for one
 * feed item. bind stores the owner section, config service and item, and registers as the item's
 * observer. It then adds the text-link and magazine rows right away; online it posts a reload and
 * loads cover sections, while offline it shows a toast and hides the spinner. reloadCommentary
 * clears the rows tagged 0 and 1, rebuilds the link rows, and merges commentary from the item and
 * its cross posts into titles, counts, comments and related items for a main-thread update task.
 * Rows are grouped under Integer view tags in the commentary container: 0 for comments, 1 for link
 * and magazine rows, 2 for related items.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.ColorResources;
import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionBarStyle;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.NetworkStatus;
import flipboard.model.Author2;
import flipboard.model.AuthorInfo;
import flipboard.model.Comment;
import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.model.SectionEntry;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.model.State;
import flipboard.service.Analytics;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.util.AppLog;
import flipboard.util.SocialHelper;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller for displaying comments associated with a storyItem view.
 */
public class CommentaryList extends ScrollView implements View.OnClickListener, FeedSectionRef {

    /**
     * Config service passed to bind; its hideLikes flag decides whether like entries get a title
     * in reloadCommentary.
     */
    ConfigService section;

    FeedItem2 item;

    /**
     * Set true by bind and onAttachedToWindow, false by onDetachedFromWindow.
     */
    boolean attached;

    Section owner;

    /**
     * Layout for each group row, picked once at class load from TV mode.
     */
    private static int itemLayoutId = FlipboardApplication.instance.isTvMode()
            ? LayoutRes.commentary_item_tv : LayoutRes.commentary_item;

    /**
     * Muted authors, read lazily by addSection from the user state. It stays null if the state has
     * none, so the lookup runs again on the next call.
     */
    private List<AuthorInfo> ignoredUsers;

    FlipboardActivity activity;

    /**
     * Inflates one magazine thumbnail sized to the magazine thumb dimensions, reusing existing
     * RelativeLayout params when present. The thumb is tagged with its Author2 and uses the list
     * as click listener, so onClick's MagazineThumbView branch can open that magazine.
     */
    static View createMagazineThumb(CommentaryList list, Author2 author) {
        MagazineThumbView thumb = (MagazineThumbView) LayoutInflater.from(list.getContext())
                .inflate(LayoutRes.magazine_thumb_view, null);
        FLImageView thumbImage = (FLImageView) thumb.findViewById(IdRes.magazine_thumb_image);
        TextHost thumbTitle = (TextHost) thumb.findViewById(IdRes.magazine_thumb_title);
        Resources res = list.getContext().getResources();
        int width = res.getDimensionPixelSize(DimenIds.magazine_thumb_width);
        int height = res.getDimensionPixelSize(DimenIds.magazine_thumb_height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        thumb.setLayoutParams(params);
        // The margin is set on the same params instance already passed to setLayoutParams, so the
        // right spacing is part of those params.
        params.setMargins(0, 0, res.getDimensionPixelSize(DimenIds.own_comment_between_avatar_space), 0);
        if (author.image != null && author.image.smallUrl != null) {
            thumbImage.setImageUrl(author.image.smallUrl);
        }
        if (author.title != null) {
            thumbTitle.setText(author.title);
        }
        if (author.authorImage != null) {
            thumb.setAuthorImage(author.authorImage);
        }
        thumb.setTag(author);
        thumb.setOnClickListener(list);
        return thumb;
    }

    /**
     * Rebuilds the panel from the item's commentary data; callers are the reload and refresh tasks
     * posted by bind and onSectionChanged.
     */
    static void reloadCommentary(CommentaryList list) {
        // remove the comment rows and the link rows
        ViewGroup commentaryContainer = (ViewGroup) list.findViewById(IdRes.commentary_container);
        // findViewWithTag returns one match per call and compares tags with equals, so boxed 0
        // matches rows tagged by setTag(0); loop until none remain.
        while (true) {
            View view = commentaryContainer.findViewWithTag(0);
            if (view == null) {
                break;
            }
            commentaryContainer.removeView(view);
        }
        ViewGroup linkContainer = (ViewGroup) list.findViewById(IdRes.commentary_container);
        while (true) {
            View view = linkContainer.findViewWithTag(1);
            if (view == null) {
                break;
            }
            linkContainer.removeView(view);
        }
        // Link and magazine rows are re-added right after removal; the aggregated commentary
        // arrives later through the posted task.
        list.addMagazineThumbs();
        list.addTextLinks();
        // The primary item and all its cross posts are merged into one set of totals.
        List<FeedItem2> items = new ArrayList<>();
        items.add(list.item);
        if (list.item.crossPosts != null) {
            items.addAll(list.item.crossPosts);
        }
        SectionStore user = FlipboardManager.instance.getUserSession();
        Map<String, List<TextLinkEntry>> entriesByTitle = new HashMap<>();
        Map<String, List<String>> titlesByType = new HashMap<>();
        List<Comment> comments = new ArrayList<>();
        List<FeedItem2> relatedItems = new ArrayList<>();
        Map<String, Integer> counts = new HashMap<>();
        int commentCount = 0;
        for (FeedItem2 feedItem : items) {
            CommentaryResult commentary = feedItem.commentary;
            if (commentary != null) {
                // Both counts start at the server totals and are decremented for each like or
                // share listed with a title, so what remains counts unlisted ones. Example:
                // likeCount 5 with 3 titled like entries leaves 2 to add under the like title.
                int shareCount = commentary.shareCount;
                int likeCount = commentary.likeCount;
                commentCount = commentary.commentCount + commentCount;
                if (commentary.relatedItems != null) {
                    relatedItems.addAll(commentary.relatedItems);
                }
                // Service of the first entry, used to title the unlisted share and like counts; it
                // falls back to the item's own service when there are no entries.
                ConfigService firstService = null;
                for (Comment comment : commentary.entries) {
                    ConfigService service = FlipboardManager.instance.getOrCreateService(comment.service);
                    if (firstService == null) {
                        firstService = service;
                    }
                    // Plain comments skip title grouping and counting and go straight to the
                    // comment list.
                    if (comment.type.equals("comment")) {
                        comments.add(comment);
                        continue;
                    }
                    // Likes by the current user on this one service are dropped entirely, without
                    // decrementing likeCount.
                    if (comment.type.equals("like") && comment.service.equals("googlereader")
                            && user.isSelf(comment.service, comment.userId)) {
                        continue;
                    }
                    // Only like, share and sharedwith produce a title; any other type stays null
                    // and is neither grouped nor counted.
                    String title = null;
                    if (comment.type.equals("like")) {
                        // With hideLikes the title is null, so the like is not listed and
                        // likeCount is not decremented.
                        title = list.section.hideLikes ? null : DateFormatter.getLikeTitle(list.getContext(), service);
                    } else if (comment.type.equals("share")) {
                        title = service.getShareTitle();
                    } else if (comment.type.equals("sharedwith")) {
                        title = list.getResources().getString(StringIds.shared_with);
                    }
                    // A title seen for the first time gets an empty entry list and a zero count,
                    // and is appended to its type's list, so titles keep first-seen order per
                    // type.
                    if (title != null) {
                        if (!entriesByTitle.containsKey(title)) {
                            entriesByTitle.put(title, new ArrayList<TextLinkEntry>());
                            counts.put(title, 0);
                            List<String> titles = titlesByType.get(comment.type);
                            if (titles == null) {
                                titles = new ArrayList<>();
                                titlesByType.put(comment.type, titles);
                            }
                            titles.add(title);
                        }
                        entriesByTitle.get(title).add(new TextLinkEntry(comment));
                        counts.put(title, counts.get(title).intValue() + 1);
                        // A titled like decrements likeCount and a share decrements shareCount;
                        // sharedwith changes neither total.
                        if (comment.type.equals("like")) {
                            likeCount--;
                            continue;
                        }
                        shareCount = comment.type.equals("share") ? shareCount - 1 : shareCount;
                    }
                }
                if (firstService == null) {
                    firstService = FlipboardManager.instance.getOrCreateService(feedItem.service);
                }
                // Unlisted shares are added to the count under firstService's share title, merging
                // with any titled entries already there. Example: shareCount 4 with 1 titled share
                // under that title gives 1 + 3 = 4.
                if (shareCount > 0) {
                    String title = firstService.getShareTitle();
                    if (!counts.containsKey(title)) {
                        counts.put(title, shareCount);
                    } else {
                        counts.put(title, counts.get(title).intValue() + shareCount);
                    }
                }
                if (likeCount > 0 && !firstService.hideLikes) {
                    String title = DateFormatter.getLikeTitle(list.getContext(), firstService);
                    if (!counts.containsKey(title)) {
                        counts.put(title, likeCount);
                    } else {
                        counts.put(title, counts.get(title).intValue() + likeCount);
                    }
                }
            }
        }
        // Both lists are sorted before they go to the update task, using comparators built with
        // the list.
        Collections.sort(relatedItems, new ItemDateComparator(list));
        Collections.sort(comments, new CommentDateComparator(list));
        // The view update runs on the main thread with everything collected above.
        FlipboardManager.instance.runOnMainThread(new CommentaryUpdateTask(list, titlesByType, entriesByTitle, counts,
                comments, commentCount, relatedItems));
    }

    /**
     * Reports one comment by its commentId; the callback receives the list and the entry.
     */
    static void reportComment(CommentaryList list, SectionEntry entry) {
        FlipboardManager.instance.reportComment(list.item, entry.commentId, new ReportCommentCallback(list, entry));
    }

    /**
     * Sends the report with the reason as a share through the current user, then mutes the entry's
     * author. The mute call runs straight after the send, not inside its callback.
     */
    static void reportAuthor(CommentaryList list, SectionEntry entry, String reason) {
        FlipboardManager manager = FlipboardManager.instance;
        SectionStore user = manager.getUserSession();
        manager.getSelf().sendShare(user, list.owner, list.item, reason, new FlagCommentaryCallback(list));
        AuthorInfo author = new AuthorInfo();
        author.userid = entry.userid;
        author.displayName = entry.title;
        author.service = entry.service;
        user.muteAuthor(author, null);
    }

    /**
     * Static bridge to the private addTextLinkRow, used by helper classes.
     */
    static void addLinkRow(CommentaryList list, String title, List<TextLinkEntry> links, int originalSize) {
        list.addTextLinkRow(title, links, originalSize);
    }

    /**
     * Each related item becomes a row in the tag-2 group under the social sections header.
     */
    static void addItemEntries(CommentaryList list, List<FeedItem2> items) {
        for (FeedItem2 feedItem : items) {
            list.addSection(new SectionEntry(feedItem), 2, StringIds.section_commentary_in_social);
        }
    }

    /**
     * Adds nothing when the total commentCount is zero or less, even if comment entries exist;
     * only entries typed "comment" become tag-0 rows.
     */
    static void addCommentEntries(CommentaryList list, List<Comment> comments, int commentCount) {
        if (commentCount > 0) {
            for (Comment comment : comments) {
                if ("comment".equals(comment.type)) {
                    list.addSection(new SectionEntry(comment), 0, StringIds.social_commentary_title);
                }
            }
        }
    }

    public final void setActivity(FlipboardActivity activity) {
        this.activity = activity;
    }

    public CommentaryList(Context context) {
        super(context);
    }

    public CommentaryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String getString(int res) {
        return getResources().getString(res);
    }

    /**
     * item must be non-null, since addTextLinks dereferences it. The observer added here is
     * removed in onDetachedFromWindow.
     */
    public final void bind(Section owner, ConfigService section, final FeedItem2 item) {
        AppLog appLog = SocialBarTablet.log;
        (new Object[1])[0] = section.id;
        this.section = section;
        this.item = item;
        this.owner = owner;
        attached = true;
        this.item.addObserver(this);

        // text links
        addTextLinks();
        // magazine links
        addMagazineThumbs();


        // Offline the spinner is hidden at once; online it goes to CommentaryUpdateListener.
        final View spinner = findViewById(IdRes.commentary_spinner);
        if (!NetworkStatus.instance.isConnected()) {
            // Show an error message if we know we're offline.
            FlipToast.showMessage(activity, getString(StringIds.commentary_not_available));
            spinner.setVisibility(View.GONE);
        } else {
            // Load the commentary and the cover stories.
            FlipboardManager.instance.runOnMainThread(new ReloadCommentaryTask(this));
            ArrayList<FeedItem2> list = new ArrayList<FeedItem2>();
            list.add(item);

            FlipboardManager.instance.loadSectionsWithCovers(list, new CommentaryUpdateListener(this, spinner));
        }
    }

    /**
     * Every section event posts a refresh to the main thread, so events from other threads never
     * touch views directly.
     */
    @Override
    public final void onSectionChanged(SectionEvent event) {
        FlipboardManager.instance.runOnMainThread(new RefreshCommentaryTask(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Re-attaching only sets attached; the observer is registered again only by bind.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (this.item != null) {
            this.item.getObservable().removeObserver(this);
        }
    }

    /**
     * Adds one entry row under the group view with the given tag, creating that group and its
     * header on first use. Entries from muted users are skipped.
     */
    private void addSection(SectionEntry entry, int tag, int headerResource) {
        if (ignoredUsers == null) {
            State state = FlipboardManager.instance.getUserSession().getUserState().state;
            if (state == null || state.data == null) {
                state = null;
            }
            if (state != null && state.data.mutedAuthors != null) {
                ignoredUsers = state.data.mutedAuthors;
            }
        }
        boolean ignored = false;
        // Muting is matched on userid only, so entries without a userid are always shown.
        if (ignoredUsers != null && entry.userid != null) {
            for (AuthorInfo ignoredUser : ignoredUsers) {
                if (entry.userid.equals(ignoredUser.userid)) {
                    ignored = true;
                }
            }
        }

        if (!ignored) {
            String title = entry.title != null ? entry.title : null;
            // user image url.
            String userImage = entry.imageUrl != null ? entry.imageUrl : null;
            String text = entry.text != null ? entry.text : null;
            long date = entry.dateCreated;
            ViewGroup commentaryContainer = (ViewGroup) findViewById(IdRes.commentary_container);
            // Finds the existing group by its Integer tag; the first entry for a tag inflates the
            // group, sets its header text and hides the summary line.
            View view = commentaryContainer.findViewWithTag(tag);

            if (view == null) {
                view = View.inflate(getContext(), itemLayoutId, null);
                view.setTag(tag);
                TextHost commentaryHeader = (TextHost) view.findViewById(IdRes.commentary_header);
                commentaryHeader.setText(getResources().getString(headerResource));
                view.findViewById(IdRes.commentary_header_spannable).setVisibility(View.GONE);
                commentaryContainer.addView(view);
            }
            final View commentaryItem = View.inflate(getContext(), LayoutRes.commentary_section_item, null);
            FLImageView userImageView = (FLImageView) commentaryItem.findViewById(IdRes.section_item_user_avatar);

            if (userImage != null) {
                userImageView.setImageUrl(userImage);
            } else {
                userImageView.setDefaultImage(DrawableIds.avatar_default);
            }
            userImageView.setTag(entry);
            userImageView.setOnClickListener(this);
            TextHost commentaryTitle = (TextHost) commentaryItem.findViewById(IdRes.section_item_commentator_title);
            commentaryTitle.setText(title);
            // Null text becomes empty, and long text is ellipsized to 1500 characters.
            String truncatedText = TextUtil.ellipsize((text == null) ? "" : text, 1500);

            // These arguments go with every section link in the text, marking where the navigation
            // started.
            Bundle args = new Bundle();
            args.putString("source", "sectionLink");
            args.putString("originSectionIdentifier", owner.getSectionId());
            args.putString("linkType", "magazine");

            SocialHelper.setLinkedText((TextView) commentaryItem.findViewById(IdRes.section_item_commentary),
                    truncatedText, entry.sectionLinks, args);
            CharSequence dateText = TextUtil.formatDate(getContext(), date);
            TextHost commentarySource = (TextHost) commentaryItem.findViewById(IdRes.section_item_date);
            commentarySource.setText(dateText);
            ViewGroup itemsContainer = (ViewGroup) view.findViewById(IdRes.commentary_items_container);

            View imageContainer = view.findViewById(IdRes.commentary_image_container);
            imageContainer.setVisibility(View.GONE);

            // The row is tagged with its commentId, apart from the Integer group tags.
            commentaryItem.setTag(entry.commentId);
            itemsContainer.addView(commentaryItem);

            commentaryItem.setLongClickable(true);
            ActionBarMenu socialMenu = new ActionBarMenu(getContext());
            FLActionBar actionBar = (FLActionBar) commentaryItem.findViewById(IdRes.commentary_action_bar);
            actionBar.setInfoVisible(false, false);
            actionBar.setSearchVisible(false, false);
            actionBar.setStyle(ActionBarStyle.SMALL_GRAY);
            actionBar.setup(activity, null);
            // The subscribe option needs a "flipboard" service entry, an item with an id, and an
            // author other than the current user; entry.author must be non-null in this case.
            boolean isFlipboard = entry.service != null && entry.service.equalsIgnoreCase("flipboard")
                    && this.item.id != null;
            if (isFlipboard && !entry.author.userid.equals(FlipboardManager.instance.getUserSession().uid)) {
                actionBar.setVisibility(View.VISIBLE);
                socialMenu.addItem(StringIds.action_subscribe_to_social)
                        .setClickListener(new SectionEntryMenuListener(this, entry, itemsContainer))
                        .setDismissOnClick(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            // The action bar's visibility is only changed when a menu item is added; otherwise it
            // keeps the layout's setting.
            if (entry.copyable) {
                actionBar.setVisibility(View.VISIBLE);
                socialMenu.addItem(StringIds.action_copy_link)
                        .setClickListener(new SectionEntryLinkListener(this, entry))
                        .setDismissOnClick(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            actionBar.setMenu(socialMenu);
        }
    }

    /**
     * Collects magazine authors from the item, its original and its share comments. Each is copied
     * with the authorImage of its source, then shown as one tag-1 row built on the main thread.
     * Nothing happens when isChinaRelease is set.
     */
    final void addMagazineThumbs() {
        // magazine thumbnails on share comments
        if (!FlipboardManager.isChinaRelease) {
            FeedItem2 item = this.item;
            List<Author2> magazines;
            if (item == null) {
                magazines = null;
            } else {
                magazines = new ArrayList<>();
                this.item = item;
                if (item.authors != null) {
                    for (Author2 author : item.authors) {
                        if ("magazine".equals(author.service)) {
                            Author2 magazine = author.copy();
                            magazine.authorImage = item.authorImage;
                            magazines.add(magazine);
                        }
                    }
                }
                if (item.original != null && item.original.authors != null) {
                    for (Author2 author : item.original.authors) {
                        if ("magazine".equals(author.service)) {
                            Author2 magazine = author.copy();
                            magazine.authorImage = item.original.authorImage;
                            magazines.add(magazine);
                        }
                    }
                }
                if (item.commentary != null && item.commentary.entries != null) {
                    for (Comment comment : item.commentary.entries) {
                        if ("share".equals(comment.type) && comment.authors != null) {
                            for (Author2 author : comment.authors) {
                                if ("magazine".equals(author.service)) {
                                    Author2 magazine = author.copy();
                                    magazine.authorImage = comment.authorImage;
                                    magazines.add(magazine);
                                    // at most three magazines per share
                                    if (magazines.size() >= 3) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Tag 1 lets reloadCommentary remove this header; CommentaryAddTask fills it and adds
            // it to the container.
            if (magazines.size() > 0) {
                ViewGroup commentaryContainer = (ViewGroup) findViewById(IdRes.commentary_container);
                View header = View.inflate(getContext(), itemLayoutId, null);
                ViewGroup imageContainer = (ViewGroup) header.findViewById(IdRes.commentary_image_container);
                header.setTag(1);
                FlipboardManager.instance.runOnMainThread(
                        new CommentaryAddTask(this, magazines, imageContainer, header, commentaryContainer));
            }
        }
    }

    /**
     * Uses the primary item when there is one. Its "textLink" authors become entries in one row,
     * with originalSize equal to their number.
     */
    final void addTextLinks() {
        // text links
        FeedItem2 item = (this.item.getPrimaryItem() != null) ? this.item.getPrimaryItem() : this.item;
        if (item.authors != null) {
            List<TextLinkEntry> textLinks = null;
            for (Author2 author : item.authors) {
                if (author.service != null && author.service.equals("textLink")) {
                    if (textLinks == null) {
                        textLinks = new ArrayList<TextLinkEntry>();
                    }
                    textLinks.add(new TextLinkEntry(author));
                }
            }
            if (textLinks != null) {
                addTextLinkRow(getString(StringIds.text_link_commentary_title), textLinks, textLinks.size());
            }
        }
    }

    /**
     * Builds one row of avatar images with a capitalized header and a summary sentence naming up
     * to two titles. originalSize is the total to describe, which can be larger than links.
     */
    private void addTextLinkRow(String title, List<TextLinkEntry> links, int originalSize) {
        if (originalSize <= 0) {
            return; // nothing to add
        }

        title = (title == null) ? "" : TextUtil.capitalize(title);
        String firstText = null;
        String secondText = null;
        ViewGroup commentaryContainer = (ViewGroup) findViewById(IdRes.commentary_container);
        View container = View.inflate(getContext(), itemLayoutId, null);
        ViewGroup imageContainer = (ViewGroup) container.findViewById(IdRes.commentary_image_container);

        Resources res = getResources();
        // One params instance is shared by every image in the row.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                res.getDimensionPixelSize(DimenIds.own_comment_avatar_size),
                res.getDimensionPixelSize(DimenIds.own_comment_avatar_size));
        params.setMargins(0, 0, res.getDimensionPixelSize(DimenIds.own_comment_between_avatar_space), 0);
        boolean added = false;
        int count = 0;
        // Every entry gets an image, but only titled entries count and supply firstText and
        // secondText.
        for (TextLinkEntry entry : links) {
            String linkTitle = (entry.title != null) ? entry.title : null;
            String imageUrl = (entry.imageUrl != null) ? entry.imageUrl : null;
            FLImageView image = (FLImageView) View.inflate(this.getContext(), LayoutRes.image_layout_dense, null);
            image.setLayoutParams(params);
            imageContainer.addView(image);
            if (imageUrl != null) {
                image.setImageUrl(imageUrl);
            } else {
                image.setDefaultImage(DrawableIds.avatar_default);
            }
            image.setTag(entry);
            image.setOnClickListener(this);

            if (linkTitle != null) {
                added = true;

                // remember the first two titles
                if (count == 0) {
                    firstText = linkTitle;
                } else if (count == 1) {
                    secondText = linkTitle;
                }
                count++;
            }
        }
        // With no titled entry the container is never added, so the images placed in it are
        // discarded.
        if (!added) {
            return;
        }
        // Tag 1 lets reloadCommentary remove this row.
        container.setTag(1);

        TextHost commentaryHeader = (TextHost) container.findViewById(IdRes.commentary_header);
        commentaryHeader.setText(title);
        commentaryContainer.addView(container);
        View itemsContainer = container.findViewById(IdRes.commentary_items_container);
        itemsContainer.setVisibility(View.GONE);
        imageContainer.setVisibility(View.VISIBLE);

        String spannable = null;
        // Examples: originalSize 1 and count 1 gives the one-item text; 2 and 2 names both titles;
        // originalSize 5 gives firstText plus 4 in the plural form; originalSize 2 with count 1
        // gives firstText plus 1 in the singular form. Other combinations leave the summary null.
        if (originalSize == 1 && count == 1) {
            spannable = StringUtil.format(getString(StringIds.text_link_spannable_one_item), firstText);
        } else if (originalSize == 2 && count == 2) {
            spannable = StringUtil.format(getString(StringIds.text_link_spannable_two_item), firstText, secondText);
        } else if (originalSize >= 2) {
            int remaining = originalSize - 1;
            if (remaining == 1) {
                spannable = StringUtil.format(getString(StringIds.text_link_spannable_many_item), firstText, remaining);
            } else {
                spannable = StringUtil.format(getString(StringIds.text_link_spannable_many_items), firstText, remaining);
            }
        }

        TextHost commentaryHeaderSpannable = (TextHost) container.findViewById(IdRes.commentary_header_spannable);
        commentaryHeaderSpannable.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored in demo mode or when isChinaRelease is set.
        if (FlipboardManager.instance.isDemoMode() || FlipboardManager.isChinaRelease) {
            return;
        }
        // Avatars whose tag is a Commentary open the author popover. Magazine thumbs, whose tag is
        // an Author2, open that magazine's section.
        if (v instanceof FLImageView && v.getTag() instanceof Commentary) {
            // author popover!
            Commentary commenter = (Commentary) v.getTag();
            ConfigService service = FlipboardManager.instance.getOrCreateService(commenter.service);

            AuthorDialog popover = new AuthorDialog(v, LayoutRes.section_tile_author_popover);
            popover.setColors(getResources().getColor(ColorResources.section_tile_author_background_color),
                    getResources().getColor(ColorResources.section_tile_author_arrow_color));
            popover.setMargins(getResources().getDimensionPixelSize(DimenIds.section_tile_author_popover_margin_left),
                    getResources().getDimensionPixelSize(DimenIds.section_tile_author_popover_margin_bottom));
            View container = popover.getContentView();


            FLImageView authorImage = (FLImageView) container.findViewById(IdRes.section_tile_author_image);
            if (commenter.authorImage != null) {
                authorImage.setImageUrl(commenter.authorImage);
            } else {
                authorImage.setDefaultImage(DrawableIds.avatar_default);
            }
            if (service.iconUrl != null) {
                FLImageView serviceImage = (FLImageView) container.findViewById(IdRes.section_tile_service_image);
                serviceImage.setImageUrl(service.iconUrl);
            }
            if (commenter.authorDisplayName != null) {
                TextHost authorTitle = (TextHost) container.findViewById(IdRes.section_tile_author_title);
                authorTitle.setText(commenter.authorDisplayName);
            }

            View followLink = container.findViewById(IdRes.section_tile_author_follow_link);
            boolean followable = false;
            // The follow button shows only if the author's section link may be shown from the
            // owner's remote id.
            if (commenter.sectionLink != null && commenter.sectionLink.canShowSectionFrom(owner.getRemoteId())) {
                View followContainer = container.findViewById(IdRes.section_tile_author_button_container);
                followContainer.setVisibility(View.VISIBLE);
                followLink.setOnClickListener(new AuthorPopoverClickListener(this, followLink, popover, commenter));
                followable = true;
            }

            if (commenter.authorUsername != null) {
                if (service.displayUsernames) {
                    String authorSubtitle = commenter.authorUsername;
                    // A leading "@" is stripped before the service's username format is applied,
                    // so "@abc" becomes "abc".
                    authorSubtitle = authorSubtitle.startsWith("@") ? authorSubtitle.substring(1) : authorSubtitle;
                    authorSubtitle = StringUtil.format(service.getUsernameFormat(), authorSubtitle);
                    TextHost subtitleText = (TextHost) container.findViewById(IdRes.section_tile_author_subtitle_text);
                    subtitleText.setText(authorSubtitle);
                }
            }

            // A description fills and shows its text container; without one, the description
            // container is hidden instead.
            if (commenter.authorDescription != null) {
                TextHost authorTimestamp = (TextHost) container.findViewById(IdRes.section_tile_author_description_text);
                authorTimestamp.setText(commenter.authorDescription);

                View descContainer = container.findViewById(IdRes.section_tile_author_description_text_container);
                descContainer.setVisibility(View.VISIBLE);
            } else {
                View view = container.findViewById(IdRes.section_tile_author_description_container);
                view.setVisibility(View.GONE);
            }

            FLActionBar actionBar = null;
            // The copy-link menu is built only when the section link has a sourceURL.
            if (commenter.sectionLink != null && commenter.sectionLink.sourceURL != null) {
                actionBar = (FLActionBar) container.findViewById(IdRes.section_tile_author_action_bar);
                actionBar.setInfoVisible(false, false);
                actionBar.setSearchVisible(false, false);
                actionBar.setCompact();
                actionBar.setup(activity, null);

                ActionBarMenu authorPopoverMenu = new ActionBarMenu(getContext());
                authorPopoverMenu.addItem(0, 5, 0, StringIds.copy_link).setIconRes(DrawableIds.icon_copy_link)
                        .setClickListener(new AuthorPopoverMenuListener(this, commenter, popover))
                        .setDismissOnClick(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                actionBar.setMenu(authorPopoverMenu);
            }

            popover.show();

            // Analytics registration and the action bar refresh run after the popover is shown.
            if (followable) {
                // track as follow on
                Analytics.instance.register(followLink, "nanoPopoverViewSection");
            }
            if (actionBar != null) {
                actionBar.refresh();
            }
        } else if (v instanceof MagazineThumbView && v.getTag() != null) {
            Author2 author = (Author2) v.getTag();
            if (author.remoteId != null) {
                Section magazineSection = FlipboardManager.instance.getUserSession().getSectionById(author.remoteId);
                if (magazineSection == null) {
                    magazineSection = new Section(author);
                }
                Bundle extras = new Bundle();
                extras.putString("source", "authorPopover");
                extras.putString("originSectionIdentifier", owner.getSectionId());
                SocialHelper.openSection(magazineSection, getContext(), extras);
            }
        }

    }
}
