/*
 * Drives a ListView of subsection entries: item type 1 renders as a separator row, and the others
 * as FeedItem2 or FolderItem rows with title, commentary, thumbnail, subtitle and rank badge. A
 * click either shows a limited-access alert, pushes a nested SubsectionAdapter list onto the
 * activity's flipper, or returns a section id to the caller and finishes the activity. Scrolling
 * to the end while a pagination key is pending appends a loading row and requests the next page.
 * SectionLoadCallback2's main-thread tasks then append that page and remove the row, because the
 * item list may only change on the UI thread.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ImageFit;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.model.FolderItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing the subsections of a section; handles clicks and loads further pages on scroll.
 */
final class SubsectionAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * A null list becomes an empty one, so getCount and isEnabled can rely on items being
     * non-null. A non-null list is kept as given, so addItems and the loading row change the
     * caller's list too.
     */
    public SubsectionAdapter(SubsectionActivity activity, final List newItems) {
        super();
        this.activity = activity;
        inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        items = newItems;
        if (items == null) {
            items = new ArrayList<FeedItem>();
        }

        // getView uses this package name to look up bundled drawables by name.
        packageName = FlipboardManager.instance.getContext().getPackageName();
    }

    /**
     * Called by the load tasks when a page load ends. It removes loadMoreItem from the list and
     * refreshes the list, and does nothing before the first load has created that row.
     */
    static void removeLoadItem(SubsectionAdapter adapter) {
        if (adapter.loadMoreItem != null) {
            adapter.items.remove(adapter.loadMoreItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    private FeedItem getItemAt(final int position) {
        return items.get(position);
    }

    @Override
    public final Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are plain positions and hasStableIds is false, so an id changes whenever rows are
        // inserted or removed.
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Separator rows, the loading row and out-of-range positions are ignored.
        if (isEnabled(position)) {
            FeedItem feedItem = getItemAt(position);

            // Strings to be set depending on whether this is a Section or another FeedItem
            String targetSectionId, targetSectionSubtitle, targetSectionGroupId;

            // For a FeedItem2, the subtitle slot takes its paginationKey, which is later passed to
            // loadItems. For a FolderItem, the slot takes the title and there is no group id.
            if (feedItem instanceof FeedItem2) {
                FeedItem2 s = (FeedItem2) feedItem;
                targetSectionId = s.sectionId;
                targetSectionSubtitle = s.paginationKey;
                targetSectionGroupId = s.groupId;
            } else {
                FolderItem f = (FolderItem) feedItem;
                // A FolderItem without a url has no section id, so it opens as a nested list
                // below.
                targetSectionId = (f.url != null ? f.url.toString() : null);
                targetSectionSubtitle = f.title;
                targetSectionGroupId = null;
            }

            // This check comes first: an entry with isAvailableOffline set only shows the
            // limited-access alert, and only when it has a service code. It is never opened.
            if (feedItem.isAvailableOffline()) {
                if (feedItem.getServiceCode() != null) {
                    FlipboardManager.instance.showLimitedAccessAlert(activity, feedItem.getServiceCode(), true, null);
                }
            } else if (feedItem.isFolder() || targetSectionId == null) {
                // Folders and entries with no section id open in place as a nested list. That list
                // has its own adapter, which also acts as its click and scroll listener, and the
                // flipper slides it in from the right.
                View container = View.inflate(activity, R.layout.subsection_container, null);
                SubsectionAdapter adapter = new SubsectionAdapter(activity, feedItem.getChildren());
                ListView lv = (ListView) container.findViewById(R.id.subsection_list);
                lv.setAdapter(adapter);
                // The loading view is the empty view, so it shows until the nested adapter has
                // rows.
                lv.setEmptyView(container.findViewById(R.id.subsection_loading));
                lv.setOnItemClickListener(adapter);
                lv.setOnScrollListener(adapter);

                List<FeedItem> children = feedItem.getChildren();
                // Children are fetched through activity.loadItems only when the entry has none,
                // keyed by the subtitle value chosen above.
                if (children == null || children.isEmpty()) {
                    activity.loadItems(adapter, targetSectionSubtitle, container.findViewById(R.id.subsection_loading));
                }
                activity.flipper.addView(container);
                activity.flipper.setInAnimation(activity, R.animator.slide_in_right);
                activity.flipper.setOutAnimation(activity, R.animator.slide_out_left);
                activity.flipper.showNext();
            } else {
                // Any other entry is returned to the caller, with sid holding its section id and
                // the group id added when present.
                Intent data = new Intent();
                data.putExtra("sid", targetSectionId);

                if (targetSectionGroupId != null) {
                    data.putExtra("extra_section_group_id", targetSectionGroupId);
                }

                // add the section to the user session if it isn't there yet
                if (activity.flipboardManager.getUserSession().getSectionById(targetSectionId) == null) {
                    Section newSection = new Section(targetSectionId, feedItem.getAuthorId(),
                            activity.serviceName, feedItem.getDescription(), false);
                    activity.flipboardManager.getUserSession().addSection(newSection);
                }
                // The result is set before finish so the caller receives RESULT_OK together with
                // the sid extra.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                activity.onAfterBackPressed();
            }
        }
    }

    @Override
    public final boolean isEnabled(final int position) {
        boolean enabled = false;
        // With items [separator, entry, loading row], only position 1 is enabled.
        if (position < items.size() && !items.isEmpty()) {
            FeedItem item = items.get(position);
            enabled = item != loadMoreItem && item.getItemType() != 1;
        }
        return enabled;
    }

    @Override
    public final int getViewTypeCount() {
        // This count matches getItemViewType: type 0 is for separator rows (item type 1) and type
        // 1 for all others. ListView therefore recycles a separator view only into another
        // separator row.
        return 2;
    }

    @Override
    public final int getItemViewType(final int position) {
        return getItemAt(position).getItemType() == 1 ? 0 : 1;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup viewGroup) {
        View v = convertView;
        // A recycled convertView has this position's view type, so its tag is a TextHost for
        // separators and a SubsectionViewHolder otherwise.
        if (position < items.size() && !items.isEmpty()) {
            FeedItem item = items.get(position);
            if (item.getItemType() == 1) {
                TextHost t;
                if (v == null) {
                    v = inflater.inflate(R.layout.list_separator, null);
                    t = (TextHost) v.findViewById(R.id.separator_label);
                    v.setTag(t);
                } else {
                    t = (TextHost) v.getTag();
                }
                // Separator labels are the upper-cased author display name.
                t.setText(item.getAuthorDisplayName().toUpperCase());
            } else {
                // tag the view with the holder with the various components
                SubsectionViewHolder holder;
                if (v != null) {
                    holder = (SubsectionViewHolder) v.getTag();
                    // Clears the previous entry's image before the row is rebound.
                    holder.thumbnail.clearImage();
                } else {
                    v = inflater.inflate(R.layout.list_subsection, null);
                    holder = new SubsectionViewHolder(this);
                    v.setTag(holder);
                    holder.titleView = (TextHost) v.findViewById(R.id.list_subsection_title);
                    holder.subtitleView = (TextHost) v.findViewById(R.id.list_subsection_subtitle);
                    holder.detailView = (TextHost) v.findViewById(R.id.list_subsection_detail);
                    holder.thumbnail = (FLImageView) v.findViewById(R.id.list_subsection_thumb);
                    holder.badgeView = (TextHost) v.findViewById(R.id.list_subsection_badge);
                    holder.leftContainer = (ViewGroup) v.findViewById(R.id.container_left);
                    holder.rightContainer = (ViewGroup) v.findViewById(R.id.container_right);
                }

                // highlight the row of the section that is currently shown
                String targetSectionId = null;
                if (item instanceof FeedItem2) {
                    FeedItem2 s = (FeedItem2) item;
                    targetSectionId = s.sectionId;
                } else {
                    FolderItem f = (FolderItem) item;
                    targetSectionId = (f.url != null ? f.url.toString() : null);
                }
                // A row whose section id equals the activity's sectionId gets the highlight
                // background. Other rows have it cleared, which matters when a highlighted view is
                // recycled.
                if (targetSectionId != null && targetSectionId.equals(activity.sectionId)) {
                    v.setBackgroundResource(R.drawable.selectable_background_subtle_flipboard);
                } else {
                    v.setBackgroundDrawable(null);
                }
                TextHost title = holder.titleView;
                TextHost subhead = holder.detailView;
                FLImageView thumbnail = holder.thumbnail;

                // always set the thumbnail's imagefit to full in case it was set to other modes previously
                thumbnail.setScaling(ImageFit.FILL);

                // Update title
                if (title != null) {
                    title.setText(item.getAuthorDisplayName());
                    int color = R.drawable.main_text_color;
                    // Entries with isAvailableOffline set use the disabled text colour, matching
                    // onItemClick, which only shows an alert for them.
                    if (item.isAvailableOffline()) {
                        color = R.drawable.main_text_color_disabled;
                    }
                    title.setTextColor(activity.getResources().getColor(color));
                }

                // update detail view
                if (subhead != null) {
                    // Null or empty commentary hides the detail line with GONE, so the line takes
                    // no space.
                    if (item.getCommentary() != null && !item.getCommentary().equals("")) {
                        AndroidUtil.setVisibility(subhead, View.VISIBLE);
                        subhead.setText(item.getCommentary());
                    } else {
                        AndroidUtil.setVisibility(subhead, View.GONE);
                    }
                }

                // The description doubles as the image source. The thumbnail is hidden when the
                // description is null or isRead is true.
                if (thumbnail != null && item.getDescription() != null && !item.isRead()) {
                    AndroidUtil.setVisibility(thumbnail, View.VISIBLE);

                    int resourceId = activity.getResources().getIdentifier(item.getDescription(), "drawable", packageName);
                    if (resourceId != 0) {
                        // if we can locate the resource id, set it as an image resource, i.e( we have a bundled resource with that name in drawable)
                        thumbnail.setDefaultImage(resourceId);
                    } else {
                        // no resource id was found, so we try to load the URL
                        thumbnail.setImageUrl(item.getDescription());
                    }

                    ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                    // isRemovable entries get a gutter-sized square thumbnail, and all others the
                    // list_item_grid size.
                    if (item.isRemovable()) {
                        params.width = activity.getResources().getDimensionPixelSize(R.dimen.gutter);
                        params.height = activity.getResources().getDimensionPixelSize(R.dimen.gutter);

                    } else {
                        // otherwise use the normal size for the grid image
                        params.width = activity.getResources().getDimensionPixelSize(R.dimen.list_item_grid);
                        params.height = activity.getResources().getDimensionPixelSize(R.dimen.list_item_grid);
                    }
                } else {
                    AndroidUtil.setVisibility(thumbnail, View.GONE);
                }

                // update subtitle
                TextHost subtitle = holder.subtitleView;
                if (subtitle != null) {
                    String sub = item.getSubtitle();
                    if (sub != null) {
                        subtitle.setText(sub);
                    } else {
                        // Setting null explicitly keeps a recycled row from showing the previous
                        // entry's subtitle.
                        subtitle.setText(null);
                    }
                }
                // For non-folder entries, the badge shows only for item type 8 with a positive
                // rank. For example, rank 5 shows "5", rank 1000 shows "999+" and rank 0 hides the
                // badge.
                if (!item.isFolder()) {
                    TextHost badge = holder.badgeView;
                    if (item.getItemType() == 8 && item.getRank() > 0) {
                        badge.setText(item.getRank() == 1000 ? "999+" : Integer.toString(item.getRank()));
                        AndroidUtil.setVisibility(badge, View.VISIBLE);
                    } else {
                        AndroidUtil.setVisibility(badge, View.GONE);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Both mutators throw unless they run on the main thread. Neither calls notifyDataSetChanged,
     * so the success task refreshes the list through removeLoadItem.
     */
    public final void addItems(final List<FeedItem> newItems) {
        ensureUiThread();
        items.addAll(newItems);
    }

    public final void clearItems() {
        ensureUiThread();
        items.clear();
    }

    /**
     * Compares the main looper's thread with the calling thread. SectionLoadCallback2 posts its
     * tasks with runOnMainThread to meet this check.
     */
    private static void ensureUiThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Only the UI thread is allowed to do this");
        }
    }

    private final LayoutInflater inflater;

    final SubsectionActivity activity;
    List<FeedItem> items;
    private final String packageName;
    /**
     * onScroll requests a page only while this key is non-null. It is cleared when a request
     * starts and set again by the success or failure task.
     */
    String pendingPaginationKey;
    /**
     * The loading row appended during a page load. It is created once and reused for later pages.
     */
    FolderItem loadMoreItem;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load needs the activity's sectionData as well as a pending key. Clearing the key
        // before the request means repeated scroll callbacks do not start a second load.
        if (activity.sectionData != null && pendingPaginationKey != null) {
            // Fires once the last row is visible. For example, with 20 rows, first visible row 14
            // and 6 visible rows, 14 + 6 >= 20 starts a load. A totalItemCount of 0 never does.
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                // Loads the next page
                String paginationKey = pendingPaginationKey;
                pendingPaginationKey = null;

                if (loadMoreItem == null) {
                    // Spinner item
                    loadMoreItem = new FolderItem();
                    loadMoreItem.setTitle(activity.getString(R.string.loading));
                }
                items.add(loadMoreItem);
                notifyDataSetChanged();

                SectionLoadCallback2 cb = new SectionLoadCallback2(this, paginationKey);

                FlipboardManager.instance.getSelf().loadSubsections(
                        FlipboardManager.instance.getUserSession(), activity.sectionData, paginationKey, cb);
            }
        }
    }
}
