/*
 * Supplies the rows of an Android list of feed items. It maps each item's numeric item type to one
 * of ten row layouts and binds titles, dates, images, badges and listeners into recycled row
 * views. getItemViewType and getView must agree: each view type is bound by exactly one getView
 * branch, so a recycled view's tag can be cast to that branch's holder class. Each method that
 * changes the list first checks that it runs on the main thread, changes the single backing list,
 * and then calls notifyDataSetChanged so the list view rereads the count and rows. The prompt row
 * and the removal-animation flag are extra state that getView and isEnabled consult.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.ArticleItem;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.model.FolderItem;
import flipboard.model.HeaderItem;
import flipboard.model.ItemBase;
import flipboard.model.ItemWithId;
import flipboard.model.PairItem;
import flipboard.model.SearchItem;
import flipboard.model.SectionPosition;
import flipboard.model.ConfigService;
import flipboard.model.TopSectionItem;
import flipboard.service.AdSectionType;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps no references to row views itself. Each row's child views are looked up once at inflation
 * into a holder object, which is stored as the row view's tag and reused on every later bind of
 * that view.
 */
public final class ContentDrawerAdapter<T> extends BaseAdapter  {

    public static AppLog logger = AppLog.getLogger("contentdrawer");

    /**
     * Backing list for every position-based method. It is replaced with an empty ArrayList in the
     * constructor and never reassigned afterwards, because setItems copies into it instead of
     * swapping it, so a reference handed out by getItems stays current.
     */
    private List<FeedItem> items = null;
    private LayoutInflater inflater;
    /**
     * When true, getView slides the thumb-up button into removable generic rows; when false, it
     * slides the button out of rows that still show it. It is set by setAnimateRemoval and read
     * only while binding.
     */
    private boolean animateRemoval;
    FlipboardActivity activity;
    /**
     * The single upsell folder row added by addPromptItem, or null when there is none. isEnabled
     * compares rows against it by reference so the prompt row can't be selected.
     */
    private FeedItem promptItem;
    /**
     * Application package used with Resources.getIdentifier when an item's image url is really the
     * name of a drawable bundled with the app.
     */
    private final String packageName;

    public ContentDrawerAdapter(FlipboardActivity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = null;
        this.items = new ArrayList<FeedItem>();
        // Cached once so that each row bind can resolve drawable names without asking the context
        // again.
        this.packageName = FlipboardManager.instance.getContext().getPackageName();
    }

    @Override
    public final int getCount() {
        // The count includes the prompt row while one is present.
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1. getItemViewType,
     * getView and isEnabled check their positions themselves instead of relying on this.
     */
    public final FeedItem getItemAt(int position) {
        FeedItem tmpO = items.get(position);
        return tmpO;
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever something is inserted or
        // removed before it.
        return position;
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it skip both the main-thread
     * check and notifyDataSetChanged, so the list view won't learn of them until some other call
     * notifies it.
     */
    public final List<FeedItem> getItems() {
        return items;
    }

    @Override
    public final boolean hasStableIds() {
        // Reports unstable ids, which matches ids that are positions.
        return false;
    }

    @Override
    public final int getViewTypeCount() {
        // Must stay one greater than the largest value getItemViewType returns (9), because the
        // list view keeps one pool of recycled views per type. Adding a new row kind means raising
        // this count.
        return 10;
    }

    @Override
    public final int getItemViewType(int position) {
        // Out-of-range positions fall back to type 0, the generic row, matching getView, which
        // returns the supplied view untouched for such positions.
        if (position >= items.size() || items.isEmpty()) {
            return 0;
        }
        FeedItem tmpO = this.items.get(position);
        int type = tmpO.getItemType();
        // Item types are renumbered into the dense range 0..9: type 2 becomes 1, type 1 becomes 2,
        // type 4 with a card becomes 3, type 10 becomes 4, type 11 becomes 5, type 12 becomes 6,
        // type 7 stays 7, and type 14 splits into 8 or 9 by its position.
        if (type == 2) {
            return 1;
        }
        if (type == 1) {
            return 2;
        }
        if (type == 4) {
            // A type 4 item without a card falls through to 0 and is drawn by the generic row
            // branch of getView, which applies the same card test.
            if (((ItemWithId) tmpO).card != null)
                return 3;
        } else if (type == 10) {
            return 4;
        } else if (type == 11) {
            return 5;
        } else if (type == 12) {
            return 6;
        } else if (type == 7) {
            return 7;
        } else if (type == 14) {
            // Top-positioned section items use the topic header layout (8) and any other position
            // uses the plain section header (9), so the two layouts never share recycled views.
            TopSectionItem sectionItem = (TopSectionItem) tmpO;
            if (sectionItem.position == SectionPosition.Top) {
                return 8;
            }
            return 9;
        }
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Mirrors the range guard in getItemViewType.
        if (position >= items.size() || items.isEmpty()) {
            return convertView;
        }

        FeedItem tmpO = items.get(position);
        // Placeholder rows carry no data, so only inflation is needed and a recycled view is
        // returned as it is.
        if (tmpO.getItemType() == 12) {
            if (convertView == null) {
                convertView = View.inflate(activity,  R.layout.content_drawer_placeholder_row, null);
            }
        } else if (tmpO.getItemType() == 11) {
            FeedItem2 item = (FeedItem2) tmpO;
            ImageRowHolder holder;
            if (convertView != null) {
                holder = (ImageRowHolder) convertView.getTag();
                // Both images are cleared before rebinding so that a recycled row doesn't keep the
                // previous item's pictures when the new item has none.
                holder.image.clearImage();
                holder.coverImage.clearImage();
            } else {
                convertView = View.inflate(activity, R.layout.image_row_item, null);
                holder = new ImageRowHolder();
                holder.image = (FLImageView) convertView.findViewById(R.id.magazine_row_image);
                holder.title = (TextHost) convertView.findViewById(R.id.magazine_row_title);
                holder.date = (TextHost) convertView.findViewById(R.id.magazine_row_date);
                holder.coverImage = (FLImageView) convertView.findViewById(R.id.simple_content_drawer_cover_image);
                convertView.setTag(holder);
            }
            // When item.image is null, the main image stays empty, either from the clear above or
            // from a fresh inflation.
            if (item.image != null) {
                holder.image.setImage(item.image);
            }
            holder.title.setText(item.title);
            // dateCreated is in seconds and is turned into milliseconds. The long literal keeps
            // large second values from overflowing int arithmetic.
            holder.date.setText(TextUtil.formatSmartTime(activity, item.dateCreated * 1000L));
            String img = null;
            // The cover comes from the first nested item's image url. With no nested items, or a
            // null url, the cover view is hidden.
            if (item.items != null && item.items.size() > 0) {
                holder.coverImage.setVisibility(View.VISIBLE);
                img = item.items.get(0).getImageUrl();
            }
            if (img != null) {
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.setImage(img);
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }

        } else if (tmpO.getItemType() == 1) {
            HeaderItem item = (HeaderItem) tmpO;
            HeaderHolder holder;
            if (convertView != null) {
                holder = (HeaderHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.content_drawer_header, null);
                holder = new HeaderHolder();
                holder.text = (TextHost) convertView.findViewById(R.id.content_drawer_header_text);
                convertView.setTag(holder);
            }
            // Visibility is reset first because the account branch below may hide the text, and
            // this view can be reused later for a header that needs it.
            holder.text.setVisibility(View.VISIBLE);
            String title = item.groupTitle;
            // The group title is compared, ignoring case, with a localized string resource. On a
            // match the row shows the signed-in flipboard account's name instead of the group
            // title.
            if (title != null && title.equalsIgnoreCase(this.activity.getResources().getString(R.string.content_guide_section_title_myflipboard))) {
                SectionStore user = FlipboardManager.instance.getUserSession();
                if (user.hasAccount("flipboard")) {
                    Account account = user.getAccount("flipboard");
                    String userName = account.getDisplayName();
                    // Falls back to the screen name when the display name is null or empty.
                    if (userName == null || userName.length() == 0)
                        userName = account.getScreenName();
                    holder.text.setText(userName.toUpperCase());
                } else {
                    // This hides the text view on a recycled header. It is made visible again at
                    // the start of each header binding, so later reuses of the view show their
                    // title.
                    holder.text.setVisibility(View.GONE);
                }
            } else {
                // Other headers show their title upper-cased with String.toUpperCase, which uses
                // the default locale.
                holder.text.setText(((HeaderItem) tmpO).title.toUpperCase());
            }
        } else if (tmpO.getItemType() == 2) {
            ArticleHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.content_drawer_row, null);
                holder = new ArticleHolder();
                convertView.setTag(holder);
                holder.image = (FLImageView) convertView.findViewById(R.id.simple_content_drawer_row_image);
                holder.title = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_title);
                holder.date = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_date);
                holder.badgeContainer = (ViewGroup) convertView.findViewById(R.id.badge_container);
                holder.badgeContentContainer = (ViewGroup) convertView.findViewById(R.id.badge_content_container);
                // The action view is the badge content container itself. Clicks are attached to
                // it, while touches are attached to its parent below.
                holder.actionView = holder.badgeContentContainer;
            } else {
                holder = (ArticleHolder) convertView.getTag();
                // The old image is cleared before the new url loads, so the previous picture isn't
                // shown while the new one arrives.
                holder.image.clearImage();
            }

            FLImageView image = holder.image;
            image.setScaling(ImageFit.FILL);
            AndroidUtil.setVisibility(image, View.VISIBLE);
            image.setImage(tmpO.getImageUrl());
            // The existing params object is edited in place to a square of the row image
            // dimension, without a call to setLayoutParams.
            ViewGroup.LayoutParams p = image.getLayoutParams();
            p.width = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_row_image_size);
            p.height = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_row_image_size);
            holder.title.setText(tmpO.getTitle());
            holder.date.setText(tmpO.getDateText());

            // New listener objects are created on every bind and replace any set earlier on the
            // same views. They receive the adapter, not the row's item.
            View parentView = (View) holder.actionView.getParent();
            parentView.setOnTouchListener(new RowTouchListener(this));
            holder.actionView.setOnClickListener(new RowClickListener(this));
        } else if (tmpO.getItemType() == 4 && ((ItemWithId) tmpO).card != null) {
            CardHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.content_drawer_card_row, null);
                holder = new CardHolder();
                convertView.setTag(holder);
                // The top, bottom-left and bottom-right cells reuse one inner layout, so each
                // child is found by first finding its cell and then looking up the shared child id
                // inside it.
                holder.topImage = (FLImageView) convertView.findViewById(R.id.card_top_content).findViewById(R.id.card_item_image);
                holder.leftImage = (FLImageView) convertView.findViewById(R.id.card_bottom_left_content).findViewById(R.id.card_item_image);
                holder.rightImage = (FLImageView) convertView.findViewById(R.id.card_bottom_right_content).findViewById(R.id.card_item_image);
                holder.topTitle = (FLStaticTextView) convertView.findViewById(R.id.card_top_content).findViewById(R.id.card_item_title);
                holder.leftTitle = (FLStaticTextView) convertView.findViewById(R.id.card_bottom_left_content).findViewById(R.id.card_item_title);
                holder.rightTitle = (FLStaticTextView) convertView.findViewById(R.id.card_bottom_right_content).findViewById(R.id.card_item_title);
                holder.topAttribution = (FLStaticTextView) convertView.findViewById(R.id.card_top_content).findViewById(R.id.card_item_attribution);
                holder.leftAttribution = (FLStaticTextView) convertView.findViewById(R.id.card_bottom_left_content).findViewById(R.id.card_item_attribution);
                holder.rightAttribution = (FLStaticTextView) convertView.findViewById(R.id.card_bottom_right_content).findViewById(R.id.card_item_attribution);
                holder.topContainer = (LinearLayout) convertView.findViewById(R.id.card_top_container);
                holder.leftContent = (RelativeLayout) convertView.findViewById(R.id.card_bottom_left_content);
                holder.rightContent = (RelativeLayout) convertView.findViewById(R.id.card_bottom_right_content);
                holder.topImage.setScaling(ImageFit.FILL);
                holder.leftImage.setScaling(ImageFit.FILL);
                holder.rightImage.setScaling(ImageFit.FILL);
                holder.badgeDivider = convertView.findViewById(R.id.badge_bottom_divider);
                holder.badge = (FLLabelTextView) convertView.findViewById(R.id.badge);
                holder.topDivider = convertView.findViewById(R.id.card_top_content).findViewById(R.id.card_item_divider);
                holder.leftDivider = convertView.findViewById(R.id.card_bottom_left_content).findViewById(R.id.card_item_divider);
                holder.rightDivider = convertView.findViewById(R.id.card_bottom_right_content).findViewById(R.id.card_item_divider);
            } else {
                holder = (CardHolder) convertView.getTag();
            }

            final ItemWithId item = (ItemWithId) tmpO;

            // The badge and its divider are shown or hidden together, and an empty badge text
            // counts as no badge.
            if (item.badgeText != null && item.badgeText.length() > 0) {
                holder.badge.setText(item.badgeText.toUpperCase());
                holder.badge.setVisibility(View.VISIBLE);
                holder.badgeDivider.setVisibility(View.VISIBLE);
            } else {
                holder.badgeDivider.setVisibility(View.GONE);
                holder.badge.setVisibility(View.GONE);
            }

            // Cleared before the new url is set, so a recycled card row doesn't flash the previous
            // card's image.
            holder.topImage.clearImage();
            holder.topImage.setImage(item.card.image);
            // Because && binds tighter than ||, the test reads (card != null && !showsAttribution)
            // || sponsor == null || sponsor name == null. Any of these gives an empty attribution;
            // otherwise the sponsor name is placed into the template string.
            String attribution = item.card != null && !item.card.showsAttribution || item.sponsor == null || item.sponsor.name == null ? "" : StringUtil.format(this.activity.getResources().getString(R.string.content_drawer_card_item_sponsor_template), item.sponsor.name);
            holder.topAttribution.setText(attribution);
            holder.topTitle.setText(item.card == null || item.card.showsTitle ? item.title : "");
            // The divider under the top cell shows when either its title or its attribution is
            // meant to show.
            boolean attributionVisibleTop = item.card.showsAttribution || item.card.showsTitle;
            AndroidUtil.setVisibility(holder.topDivider, attributionVisibleTop ? View.VISIBLE : View.GONE);

            // Sizing needs a measured parent and a known card width. Before the list has been laid
            // out, parent.getWidth() is 0 and the top image keeps whatever params it already had.
            if (parent.getWidth() > 0 && item.card.width > 0) {
                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) holder.topImage.getLayoutParams();
                float originalWidthMinusPadding = parent.getWidth() - (holder.topContainer.getPaddingLeft() + holder.topContainer.getPaddingRight());
                float originalWidth = item.card.width;
                float originalHeight = item.card.height;

                // The scale fits the card's width to the padded parent width while keeping its
                // aspect ratio. For example, a 480 px parent with 16 px padding on each side gives
                // 448, and an 896 x 600 card then scales by 0.5 to 448 x 300.
                float scale = originalWidthMinusPadding / originalWidth;

                // A view with no params yet gets new ones; otherwise the existing params object is
                // updated and set again.
                if (p2 == null) {
                    p2 = new RelativeLayout.LayoutParams(Math.round(originalWidth * scale), Math.round(originalHeight * scale));
                } else {
                    p2.width = Math.round(originalWidth * scale);
                    p2.height = Math.round(originalHeight * scale);
                }
                holder.topImage.setLayoutParams(p2);
                // The card's feed item is stored as the tag of all three top views, so any of them
                // can be read back to find the item.
                holder.topImage.setTag(tmpO);
                holder.topAttribution.setTag(tmpO);
                holder.topTitle.setTag(tmpO);
            }

            // Article cards with a second item split into two cells, and the sizes below are read
            // back from the params just set.
            if (item.card.isArticle()) {
                ArticleItem card = (ArticleItem) item.card;

                if (card.secondItem != null) {

                    int parentWidth = holder.topImage.getLayoutParams().width;
                    int parentHeight = holder.topImage.getLayoutParams().height;

                    // Halving works on the current top size, so 448 x 300 becomes 224 x 150 for
                    // both the top and the left image. The positive check skips params still at 0
                    // or at a negative layout constant such as MATCH_PARENT (-1).
                    if (parentWidth > 0 && parentHeight > 0)  {
                        holder.topImage.getLayoutParams().width = parentWidth / 2;
                        holder.topImage.getLayoutParams().height = parentHeight / 2;
                        holder.leftImage.getLayoutParams().width = parentWidth / 2;
                        holder.leftImage.getLayoutParams().height = parentHeight / 2;
                    }

                    holder.leftImage.clearImage();
                    holder.leftImage.setImage(card.secondItem.image);
                    AndroidUtil.setVisibility(holder.leftContent, View.VISIBLE);
                    // Only the bottom-left cell is used for the second item, and the bottom-right
                    // cell is removed from the layout.
                    AndroidUtil.setVisibility(holder.rightContent, View.GONE);
                    holder.leftAttribution.setText(getAttributionText(card.secondItem));
                    holder.leftTitle.setText(getTitleText(card.secondItem));

                    boolean attributionVisible = card.secondItem.showsAttribution || card.secondItem.showsTitle;
                    AndroidUtil.setVisibility(holder.leftDivider, attributionVisible ? View.VISIBLE : View.GONE);

                    // The tags hold the nested item's feed item, not the card's own item, so the
                    // left cell's views identify the second article.
                    holder.leftImage.setTag(card.secondItem.item);
                    holder.leftAttribution.setTag(card.secondItem.item);
                    holder.leftTitle.setTag(card.secondItem.item);
                } else {
                    // Without a second item both bottom cells are GONE, leaving only the top cell.
                    AndroidUtil.setVisibility(holder.leftContent, View.GONE);
                    AndroidUtil.setVisibility(holder.rightContent, View.GONE);
                }
            } else if (item.card.isPair()) {
                PairItem pair = (PairItem) item.card;

                // A pair card removes any click listener from the row view itself.
                convertView.setOnClickListener(null);

                int parentWidth = holder.topImage.getLayoutParams().width;
                int parentHeight = holder.topImage.getLayoutParams().height;
                // Each image becomes a third of the top size, with the divider height also taken
                // off the height. A 448 x 300 top gives a width of 149 (integer division) and a
                // height of 100 minus the divider dimension, and the left and right images copy
                // those values.
                if (parentWidth > 0 && parentHeight > 0)  {
                    holder.topImage.getLayoutParams().width = parentWidth / 3;
                    holder.topImage.getLayoutParams().height = parentHeight / 3 - this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_pair_left_bottom_divider_height);
                    holder.leftImage.getLayoutParams().width = holder.topImage.getLayoutParams().width;
                    holder.rightImage.getLayoutParams().width = holder.topImage.getLayoutParams().width;
                    holder.leftImage.getLayoutParams().height = holder.topImage.getLayoutParams().height;
                    holder.rightImage.getLayoutParams().height = holder.topImage.getLayoutParams().height;
                }

                // With both items present both bottom cells show. With only a left item the right
                // cell is INVISIBLE rather than GONE, so it keeps its space and the left cell
                // keeps the same width. With a null left item both cells are hidden, whatever the
                // right item is.
                if (pair.leftItem != null && pair.rightItem != null) {
                    holder.leftImage.clearImage();
                    holder.leftImage.setImage(pair.leftItem.image);
                    holder.rightImage.clearImage();
                    holder.rightImage.setImage(pair.rightItem.image);

                    AndroidUtil.setVisibility(holder.leftImage, View.VISIBLE);
                    AndroidUtil.setVisibility(holder.rightImage, View.VISIBLE);
                    AndroidUtil.setVisibility(holder.leftContent, View.VISIBLE);
                    AndroidUtil.setVisibility(holder.rightContent, View.VISIBLE);

                    holder.leftAttribution.setText(getAttributionText(pair.leftItem));
                    holder.leftTitle.setText(getTitleText(pair.leftItem));
                    holder.rightAttribution.setText(getAttributionText(pair.rightItem));
                    holder.rightTitle.setText(getTitleText(pair.rightItem));

                    boolean attributionVisibleLeft = pair.leftItem.showsAttribution || pair.leftItem.showsTitle;
                    AndroidUtil.setVisibility(holder.leftDivider, attributionVisibleLeft ? View.VISIBLE : View.GONE);
                    boolean attributionVisibleRight = pair.rightItem.showsAttribution || pair.rightItem.showsTitle;
                    AndroidUtil.setVisibility(holder.rightDivider, attributionVisibleRight ? View.VISIBLE : View.GONE);

                    holder.leftImage.setTag(pair.leftItem.item);
                    holder.leftAttribution.setTag(pair.leftItem.item);
                    holder.leftTitle.setTag(pair.leftItem.item);
                    holder.rightImage.setTag(pair.rightItem.item);
                    holder.rightAttribution.setTag(pair.rightItem.item);
                    holder.rightTitle.setTag(pair.rightItem.item);
                } else if (pair.leftItem != null) {
                    holder.leftImage.clearImage();
                    holder.leftImage.setImage(pair.leftItem.image);

                    AndroidUtil.setVisibility(holder.leftImage, View.VISIBLE);
                    AndroidUtil.setVisibility(holder.rightImage, View.INVISIBLE);
                    AndroidUtil.setVisibility(holder.leftContent, View.VISIBLE);
                    AndroidUtil.setVisibility(holder.rightContent, View.INVISIBLE);

                    holder.leftAttribution.setText(getAttributionText(pair.leftItem));
                    holder.leftTitle.setText(getTitleText(pair.leftItem));

                    boolean attributionVisibleLeft = pair.leftItem.showsAttribution || pair.leftItem.showsTitle;
                    AndroidUtil.setVisibility(holder.leftDivider, attributionVisibleLeft ? View.VISIBLE : View.GONE);

                    holder.leftImage.setTag(pair.leftItem.item);
                    holder.leftAttribution.setTag(pair.leftItem.item);
                    holder.leftTitle.setTag(pair.leftItem.item);
                } else {
                    // The images are cleared as well as hidden, so a recycled row can't show old
                    // pictures when it is shown again.
                    holder.leftImage.clearImage();
                    holder.rightImage.clearImage();

                    AndroidUtil.setVisibility(holder.leftImage, View.INVISIBLE);
                    AndroidUtil.setVisibility(holder.rightImage, View.INVISIBLE);
                    AndroidUtil.setVisibility(holder.leftContent, View.INVISIBLE);
                    AndroidUtil.setVisibility(holder.rightContent, View.INVISIBLE);
                }
            } else {
                // Cards that are neither an article nor a pair show only the top cell.
                AndroidUtil.setVisibility(holder.leftContent, View.GONE);
                AndroidUtil.setVisibility(holder.rightContent, View.GONE);
            }

        } else if (tmpO.getItemType() == 10) {
            ArticleHolder holder = null;
            // Recycled rows that were never laid out are inflated again
            if (convertView == null || ((ArticleHolder) convertView.getTag()).badgeContentContainer.getWidth() <= 0) {
                // Inflating against the parent with attachToRoot false gives the row layout params
                // generated by the list itself. The branches that pass a null parent don't get
                // this.
                convertView = inflater.inflate(R.layout.content_drawer_add_new_row, parent, false);
                holder = new ArticleHolder();
                convertView.setTag(holder);
                holder.title = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_title);
                holder.date = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_date);
                holder.badgeContentContainer = (ViewGroup) convertView.findViewById(R.id.add_new_container);
            } else {
                holder = (ArticleHolder) convertView.getTag();
            }
            holder.title.setText(tmpO.getHeading());
            holder.date.setText(tmpO.getDateText());
            // A new click listener is attached on every bind, including binds of reused views.
            holder.badgeContentContainer.setOnClickListener(new AddNewClickListener(this));
            // When the parent has been measured but the container still has no width, the
            // container gets fill-parent width and wrap-content height, and a layout is requested
            // so the change is applied.
            if (parent.getWidth() > 0 && holder.badgeContentContainer.getWidth() == 0) {
                AbsListView.LayoutParams layout = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                holder.badgeContentContainer.setLayoutParams(layout);
                holder.badgeContentContainer.requestLayout();
            }
        } else if (tmpO.getItemType() == 14) {
            TopSectionItem item = (TopSectionItem) tmpO;

            if (item.position == SectionPosition.Top) {
                TopicHolder holder = null;
                if (convertView != null) {
                    holder = (TopicHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.topic_header, null);
                    holder = new TopicHolder();
                    holder.headerContainer = (ViewGroup) convertView.findViewById(R.id.header_container);
                    holder.divider = convertView.findViewById(R.id.content_drawer_header_divider);
                    holder.image = (FLImageView) convertView.findViewById(R.id.content_drawer_header_image);
                    holder.text = (TextHost) convertView.findViewById(R.id.content_drawer_header_text);
                    convertView.setTag(holder);
                }
                // The title is upper-cased. The icon comes from the item's service config, and the
                // image is hidden when there is no config or no icon.
                holder.text.setText(item.title.toUpperCase());
                ConfigService mainSection = FlipboardManager.instance.getOrCreateService(item.serviceId);
                if (mainSection != null && mainSection.getIcon() != null) {
                    holder.image.setImage(mainSection.getIcon());
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                SectionHolder holder = null;

                if (convertView != null) {
                    holder = (SectionHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.section_header, null);
                    holder = new SectionHolder();
                    holder.text = (TextHost) convertView.findViewById(R.id.content_drawer_header_text);
                    convertView.setTag(holder);
                }
                // Strips a leading prefix and any surrounding spaces, and a title without the
                // prefix is shown whole. For example, the title "World: Europe" with prefix
                // "World:" becomes "Europe" and is shown as "EUROPE". titlePrefix must be non-null
                // here, since startsWith is called with it.
                String title = item.title;
                if (title.startsWith(item.titlePrefix)) {
                    title = title.substring(item.titlePrefix.length()).trim();
                }
                holder.text.setText(title.toUpperCase());
            }
        } else if (tmpO.getItemType() == 7) {
            SearchResultHolder holder = null;
            if (convertView != null) {
                holder = (SearchResultHolder) convertView.getTag();
                // The recycled image is cleared first, so every path below starts from an empty
                // image.
                holder.image.clearImage();
            } else {
                convertView = inflater.inflate(R.layout.search_result_row, null);
                holder = new SearchResultHolder();
                convertView.setTag(holder);
                holder.title = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_title);
                holder.detail = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_detail);
                holder.date = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_date);
                holder.statusIcon = (FLImageView) convertView.findViewById(R.id.simple_content_drawer_status_icon);
                holder.image = (FLImageView) convertView.findViewById(R.id.simple_content_drawer_row_image);
                holder.searchIcon = (FLImageView) convertView.findViewById(R.id.simple_content_drawer_search_result_icon_image);
                holder.sponsorIcon = (FLImageView) convertView.findViewById(R.id.simple_content_drawer_sponsor_icon);
                holder.sponsorPostfix = (TextHost) convertView.findViewById(R.id.search_result_sponsor_postfix);
                holder.divider = convertView.findViewById(R.id.simple_content_drawer_row_divder);
                holder.badgeContainer = (ViewGroup) convertView.findViewById(R.id.badge_container);
                holder.badgeContentContainer = (ViewGroup) convertView.findViewById(R.id.badge_content_container);
            }
            // Items of type 7 must be SearchItem instances, or this cast throws
            // ClassCastException.
            final SearchItem item = (SearchItem) tmpO;
            holder.image.setScaling(ImageFit.FILL);

            // Title
            if (holder.title != null) {
                holder.title.setText(tmpO.getTitle());
                // Built-in items use the black title color, and all other items use the regular
                // row title color.
                holder.title.setTextColor(this.activity.getResources().getColor(tmpO.isBuiltIn() ? R.color.font_row_titles_black : R.color.font_row_titles));
            }
            // Date
            if (holder.date != null) {
                // A null or empty date text hides the date view instead of leaving a blank line.
                if (tmpO.getDateText() != null && !tmpO.getDateText().equals("")) {
                    AndroidUtil.setVisibility(holder.date, View.VISIBLE);
                    holder.date.setText(tmpO.getDateText());
                } else {
                    AndroidUtil.setVisibility(holder.date, View.GONE);
                }
            }
            // Image
            if (holder.image != null && tmpO.getImageUrl() != null) {
                AndroidUtil.setVisibility(holder.image, View.VISIBLE);
                // The url string is first tried as a drawable name in this package. getIdentifier
                // returns 0 when no such drawable exists, and the value is then used as a url.
                int resourceId = this.activity.getResources().getIdentifier(tmpO.getImageUrl(), "drawable", this.packageName);
                if (resourceId != 0) {
                    holder.image.setDefaultImage(resourceId);
                } else {
                    String imageUrl = tmpO.getImageUrl();
                    // The literal text "null" counts as no url. Items with a parent service then
                    // show that service's icon, other ItemWithId items get a cleared image, and
                    // other item kinds keep the image cleared above.
                    if (imageUrl == null || imageUrl.equals("null")) {
                        if (tmpO instanceof ItemWithId) {
                            ItemWithId itemWithId = (ItemWithId) tmpO;
                            if (itemWithId.parentServiceId != null) {
                                ConfigService itemSection = FlipboardManager.instance.getOrCreateService(String.valueOf(itemWithId.parentServiceId));
                                holder.image.setImage(itemSection.getIcon());
                            } else {
                                holder.image.clearImage();
                            }
                        }
                    } else {
                        holder.image.setImage(imageUrl);
                    }
                }
                ViewGroup.LayoutParams p = holder.image.getLayoutParams();
                // Sections use the section image size and other items the general row image size,
                // with the params edited in place.
                if (tmpO.isSection()) {
                    p.width = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_section_image_size);
                    p.height = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_section_image_size);
                } else {
                    p.width = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_image_size);
                    p.height = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_image_size);
                }
            } else {
                AndroidUtil.setVisibility(holder.image, View.GONE);
            }
            // Subtitle
            if (holder.detail != null) {
                String subhead = tmpO.getSubhead();
                if (subhead != null) {
                    holder.detail.setText(subhead);
                } else {
                    holder.detail.setText(null);
                }
            }
            // String.valueOf turns a null service id into the text "null", so this lookup runs
            // even without an id. The status icon below checks the id separately.
            ConfigService tmpS = FlipboardManager.instance.getOrCreateService(String.valueOf(tmpO.getServiceId()));
            // Search Icons
            if (holder.statusIcon != null) {
                if (tmpO.showsServiceIcon() && tmpO.getServiceId() != null) {
                    holder.statusIcon.setImage(tmpS.getStatusIcon());
                    AndroidUtil.setVisibility(holder.statusIcon, View.VISIBLE);
                } else {
                    AndroidUtil.setVisibility(holder.statusIcon, View.GONE);
                }
            }
            // Sponsor Icons
            if (holder.sponsorIcon != null) {
                // The sponsor icon starts hidden on every bind and is shown only for the two
                // account section types. For the MyFlipboard account type it also stays hidden
                // when the named drawable is missing.
                holder.sponsorIcon.setVisibility(View.GONE);
                if (item.sectionType == AdSectionType.AccountHome) {
                    holder.sponsorIcon.setImage(tmpS.getIcon());
                    holder.sponsorIcon.setVisibility(View.VISIBLE);
                } else if (item.sectionType == AdSectionType.MyFlipboardAccount) {
                    int resourceId = this.activity.getResources().getIdentifier("search_result_fl_icon", "drawable", this.packageName);
                    if (resourceId != 0) {
                        holder.sponsorIcon.setDefaultImage(resourceId);
                        holder.sponsorIcon.setVisibility(View.VISIBLE);
                    }
               } else {
                    String partnerId = item.partnerId;
                }
            }

            // The badge postfix text shows only for items flagged to show a badge, and is hidden
            // otherwise so recycled rows lose it.
            if (item.showsBadge) {
                holder.sponsorPostfix.setText(this.activity.getResources().getString(R.string.content_drawer_tab_badge_content));
                holder.sponsorPostfix.setVisibility(View.VISIBLE);
            } else {
                holder.sponsorPostfix.setVisibility(View.GONE);
            }
        } else {
            ArticleHolder holder = null;
            if (convertView != null) {
                holder = (ArticleHolder) convertView.getTag();
                // Clearing first keeps a recycled row from showing the previous item's image while
                // the new one loads.
                holder.image.clearImage();
            } else {
                convertView = inflater.inflate(R.layout.simple_content_drawer_row, null);
                holder = new ArticleHolder();
                convertView.setTag(holder);
                holder.title = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_title);
                holder.detail = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_detail);
                holder.date = (TextHost) convertView.findViewById(R.id.simple_content_drawer_row_date);
                holder.statusIcon = (FLImageView) convertView.findViewById(R.id.simple_content_drawer_status_icon);
                holder.image = (FLImageView) convertView.findViewById(R.id.simple_content_drawer_row_image);
                holder.divider = convertView.findViewById(R.id.simple_content_drawer_row_divder);
                holder.unreadIndicator = convertView.findViewById(R.id.simple_content_drawer_unread_indactor);
                holder.thumbUp = (ImageButton) convertView.findViewById(R.id.simple_content_drawer_thumb_up);
                holder.thumbUpDivider = (ImageView) convertView.findViewById(R.id.simple_content_drawer_thumb_up_divider);
                holder.unreadCount = (TextHost) convertView.findViewById(R.id.simple_content_drawer_unread_count);
                holder.badgeContainer = (ViewGroup) convertView.findViewById(R.id.badge_container);
                holder.badgeContentContainer = (ViewGroup) convertView.findViewById(R.id.badge_content_container);
            }

            FLImageView image = holder.image;
            TextHost date = holder.date;
            TextHost title = holder.title;
            image.setScaling(ImageFit.FILL);

            // Title
            if (title != null) {
                title.setText(tmpO.getTitle());
                title.setTextColor(this.activity.getResources().getColor(tmpO.isBuiltIn() ? R.color.font_row_titles_black : R.color.font_row_titles));
            }
            // Date
            if (date != null) {
                if (tmpO.getDateText() != null && !tmpO.getDateText().equals("")) {
                    AndroidUtil.setVisibility(date, View.VISIBLE);
                    date.setText(tmpO.getDateText());
                } else {
                    AndroidUtil.setVisibility(date, View.GONE);
                }
            }
            // Image
            if (image != null && tmpO.getImageUrl() != null) {
                AndroidUtil.setVisibility(image, View.VISIBLE);
                int resourceId = this.activity.getResources().getIdentifier(tmpO.getImageUrl(), "drawable", this.packageName);
                if (resourceId != 0) {
                    image.setDefaultImage(resourceId);
                } else {
                    String imageUrl = tmpO.getImageUrl();
                    if (imageUrl == null || imageUrl.equals("null")) {
                        if (tmpO instanceof ItemWithId) {
                            ItemWithId itemWithId = (ItemWithId) tmpO;
                            if (itemWithId.parentServiceId != null) {
                                ConfigService itemSection = FlipboardManager.instance.getOrCreateService(String.valueOf(itemWithId.parentServiceId));
                                image.setImage(itemSection.getIcon());
                            } else {
                                image.clearImage();
                            }
                        }
                    } else {
                        image.setImage(imageUrl);
                    }
                }
                ViewGroup.LayoutParams p = image.getLayoutParams();
                if (tmpO.isSection()) {
                    p.width = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_section_image_size);
                    p.height = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_section_image_size);
                } else {
                    p.width = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_image_size);
                    p.height = this.activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_image_size);
                }
            } else {
                AndroidUtil.setVisibility(image, View.GONE);
            }
            // Subtitle
            if (holder.detail != null) {
                String subhead = tmpO.getSubhead();
                if (subhead != null) {
                    holder.detail.setText(subhead);
                } else {
                    holder.detail.setText(null);
                }
            }
            ConfigService tmpS = FlipboardManager.instance.getOrCreateService(String.valueOf(tmpO.getServiceId()));
            // Icons
            if (holder.statusIcon != null) {
                if (tmpO.showsServiceIcon() && tmpO.getServiceId() != null) {
                    holder.statusIcon.setImage(tmpS.getStatusIcon());
                    AndroidUtil.setVisibility(holder.statusIcon, View.VISIBLE);
                } else {
                    AndroidUtil.setVisibility(holder.statusIcon, View.GONE);
                }
            }

            View badge = holder.unreadIndicator;
            TextHost badgeCount = holder.unreadCount;
            // Services that show unread counts get a number and never the dot indicator. Counts of
            // 1000 or more are capped, so 1500 shows "999+", 999 shows "999", and 0 hides the
            // count.
            if (tmpS.showsUnreadCount) {
                if (tmpO.getUnreadCount() > 0) {
                    // These strings don't need translations
                    String charSequence;
                    if (tmpO.getUnreadCount() >= 1000) {
                        charSequence = "999+";
                    } else {
                        charSequence = Integer.toString(tmpO.getUnreadCount());
                    }
                    badgeCount.setText(charSequence);
                    AndroidUtil.setVisibility(badgeCount, View.VISIBLE);
                } else {
                    AndroidUtil.setVisibility(badgeCount, View.GONE);
                }
                AndroidUtil.setVisibility(badge, View.GONE);
            } else {
                AndroidUtil.setVisibility(badgeCount, View.GONE);
                // Otherwise the dot indicator shows when the item maps to a section id and the
                // user either has no such section or it isn't up to date. Items without a section
                // id never show it.
                boolean show = false;
                if (tmpO != null) {
                    String sectionId = Section.idOf(tmpO);
                    if (sectionId != null) {
                        Section section = FlipboardManager.instance.getUserSession().getSectionById(sectionId);
                        show = section == null || !section.isUpToDate();
                    }
                }
                if (show) {
                    // The indicator is made non-focusable so it doesn't take focus away from the
                    // list row, and it carries the item as its tag.
                    badge.setFocusable(false);
                    AndroidUtil.setVisibility(badge, View.VISIBLE);
                    badge.setTag(tmpO);
                } else {
                    AndroidUtil.setVisibility(badge, View.GONE);
                }
            }

            // Runs after the unread logic, so built-in items never show the dot indicator whatever
            // was decided above.
            if (tmpO.isBuiltIn()) {
                AndroidUtil.setVisibility(holder.unreadIndicator, View.GONE);
            }

            // Runs after the image block, so an item that hides its image stays hidden even when
            // it has a url.
            if (tmpO.hidesImage()) {
                AndroidUtil.setVisibility(image, View.GONE);
            }

            // Thumb up the item
            if (this.animateRemoval && tmpO.isRemovable()) {
                if (holder.thumbUp.getVisibility() == View.GONE) {
                    AccelerateDecelerateInterpolator slowInOut = new AccelerateDecelerateInterpolator();
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.thumbUp.getLayoutParams();
                    int intrinsicImageWidth = holder.thumbUp.getDrawable().getIntrinsicWidth();
                    // The button starts to the left of its place by its drawable width plus its
                    // left margin and moves to 0 in 200 ms. For example, 40 + 8 gives a start of
                    // -48 px.
                    TranslateAnimation a = new TranslateAnimation(-intrinsicImageWidth - p.leftMargin, 0, 0, 0);
                    a.setDuration(200);
                    a.setInterpolator(slowInOut);
                    holder.thumbUp.startAnimation(a);
                    holder.thumbUp.setVisibility(View.VISIBLE);

                    ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams) holder.thumbUpDivider.getLayoutParams();
                    int dividerWidth = holder.thumbUpDivider.getDrawable().getIntrinsicWidth();
                    // The divider comes in from the right by its own width plus its right margin,
                    // the opposite direction from the button.
                    a = new TranslateAnimation(dividerWidth + dividerParams.rightMargin, 0, 0, 0);
                    a.setDuration(200);
                    a.setInterpolator(slowInOut);
                    holder.thumbUpDivider.startAnimation(a);
                    holder.thumbUpDivider.setVisibility(View.VISIBLE);

                    // The badge container starts shifted by the same offset as the button, so both
                    // move in together.
                    a = new TranslateAnimation(-intrinsicImageWidth - p.leftMargin, 0, 0, 0);
                    a.setDuration(200);
                    a.setInterpolator(slowInOut);
                    holder.badgeContainer.startAnimation(a);

                    // The image moves along only when the item has an image url.
                    if (tmpO.getImageUrl() != null) {
                        a = new TranslateAnimation(-intrinsicImageWidth - p.leftMargin, 0, 0, 0);
                        a.setDuration(200);
                        a.setInterpolator(slowInOut);
                        holder.image.startAnimation(a);
                    }
                }

                // The item is stored as the button's tag on every bind while removal is on,
                // including binds that start no animation.
                holder.thumbUp.setTag(tmpO);
            } else {
                if (holder.thumbUp.getVisibility() == View.VISIBLE) {
                    AccelerateDecelerateInterpolator slowInOut = new AccelerateDecelerateInterpolator();
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.thumbUp.getLayoutParams();
                    int intrinsicImageWidth = holder.thumbUp.getDrawable().getIntrinsicWidth();
                    // Hiding reverses the movement: the button slides from 0 to the negative
                    // offset, and the divider slides off to the right. The badge container and
                    // image start shifted right by the same amount and settle at 0, so they move
                    // left into the space the button leaves.
                    TranslateAnimation a = new TranslateAnimation(0, -intrinsicImageWidth - p.leftMargin, 0, 0);
                    a.setDuration(200);
                    a.setInterpolator(slowInOut);
                    holder.thumbUp.startAnimation(a);
                    holder.thumbUp.setVisibility(View.GONE);

                    ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams) holder.thumbUpDivider.getLayoutParams();
                    int dividerWidth = holder.thumbUpDivider.getDrawable().getIntrinsicWidth();
                    a = new TranslateAnimation(0, dividerWidth + dividerParams.rightMargin, 0, 0);
                    a.setDuration(200);
                    a.setInterpolator(slowInOut);
                    holder.thumbUpDivider.startAnimation(a);
                    holder.thumbUpDivider.setVisibility(View.GONE);

                    a = new TranslateAnimation(intrinsicImageWidth + p.leftMargin, 0, 0, 0);
                    a.setDuration(200);
                    a.setInterpolator(slowInOut);
                    holder.badgeContainer.startAnimation(a);

                    if (tmpO.getImageUrl() != null) {
                        a = new TranslateAnimation(intrinsicImageWidth + p.leftMargin, 0, 0, 0);
                        a.setDuration(200);
                        a.setInterpolator(slowInOut);
                        holder.image.startAnimation(a);
                    }
                }
            }
        }

        // INVISIBLE keeps the row's space in the list, unlike GONE. Visibility is set on every
        // bind because a hidden row's view may be reused for a visible item.
        if (tmpO.isHidden()) {
            AndroidUtil.setVisibility(convertView, View.INVISIBLE);
        } else {
            AndroidUtil.setVisibility(convertView, View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Returns the sponsor template text only when the nested item asks for attribution and has a
     * feed item with a sponsor name. A missing link anywhere gives an empty string, not null.
     */
    private String getAttributionText(ItemBase item) {
        boolean visible = item.showsAttribution && item.item != null && item.item.sponsor != null && item.item.sponsor.name != null;
        String attributionLabel = "";
        if (visible)
            attributionLabel = StringUtil.format(activity.getResources().getString(R.string.content_drawer_card_item_sponsor_template), item.item.sponsor.name);
        return attributionLabel;
    }

    /**
     * Gives the nested feed item's title when the title should show, and an empty string
     * otherwise.
     */
    private static String getTitleText(ItemBase item) {
        boolean visible = item.showsTitle && item.item != null;
        String titleText = "";
        if (visible)
            titleText = item.item.title;
        return titleText;
    }

    /**
     * Appends one upsell FolderItem at the end of the list, and does nothing while a prompt
     * already exists. Items added later go after it.
     */
    public final void addPromptItem() {
        checkUiThread();
        if (promptItem == null) {
            promptItem = new FolderItem();
            promptItem.setTitle(activity.getString(R.string.find_upsell));
            items.add(promptItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the prompt through List.remove, which matches by equals and drops the first match.
     * The field is then reset so a later addPromptItem creates a new prompt.
     */
    public final void removePromptItem() {
        checkUiThread();
        if (promptItem != null) {
            items.remove(promptItem);
            promptItem = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        // Out-of-range positions, the prompt row, and header types 1 and 14 can't be selected;
        // every other row can.
        if (position >= items.size() || items.isEmpty()) {
            return false;
        }
        FeedItem item = this.items.get(position);
        if (item == promptItem) {
            return false;
        } else if (item.getItemType() == 1 ||
                item.getItemType() == 14) {
            return false;
        }
        return true;
    }

    /**
     * Appends at the end, after any prompt row already present.
     */
    public final void addItem(FeedItem item) {
        checkUiThread();
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Accepts positions 0..getCount(), and anything else throws IndexOutOfBoundsException before
     * the list view is notified.
     */
    public final void insertItemAt(int position, FeedItem item) {
        checkUiThread();
        items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Returns the removed index, or -1 when no equal item is present, in which case the list view
     * isn't notified.
     */
    public final int removeItem(FeedItem item) {
        checkUiThread();
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyDataSetChanged();
        }
        return position;
    }

    /**
     * Has the same effect as insertItemAt, including its index range.
     */
    public final void insertItem(int idx, FeedItem item) {
        checkUiThread();
        items.add(idx, item);
        notifyDataSetChanged();
    }

    /**
     * Matches by equals and does no thread check.
     */
    public final boolean containsItem(FeedItem item) {
        return items.contains(item);
    }

    /**
     * Notifies even when the list was already empty.
     */
    public final void clearItems() {
        checkUiThread();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Sorts in place through a subList view, so the backing list is reordered directly. startPos
     * must lie within the list, or subList throws.
     */
    public final void sortItems(Comparator comparator, int startPos) {
        checkUiThread();
        Collections.sort(items.subList(startPos, items.size() - 1), comparator);
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach the adapter. A null argument only logs a warning and keeps the current rows.
     */
    public final void setItems(List<FeedItem> items) {
        checkUiThread();
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            AppLog.MAIN.warn("Tried to setItems to a null list in content drawer, ignoring");
        }
    }

    /**
     * Compares the main looper's thread with the calling thread and throws a RuntimeException on
     * any other thread, before the list is touched.
     */
    private static void checkUiThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
            throw new RuntimeException("Only the UI thread is allowed to do this");
    }
    /**
     * Doesn't notify the list, so the new setting takes effect as rows are next bound.
     */
    public final void setAnimateRemoval(boolean animateRemoval) {
        this.animateRemoval = animateRemoval;
    }
}
