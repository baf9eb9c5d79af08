/*
 * List adapter for the tablet drawer's category column. It holds a flat list of feed items and
 * draws header rows and category rows through two recycled view types, tracking which row is
 * selected. The constructor registers an update listener on the manager's notifier; that listener
 * replaces the items when top-level data is invalidated and redraws on account updates. Selecting
 * a row does three things: it pushes the row's children into the activity's section adapter,
 * starts any load the row needs, and switches between the account panel and the editable list.
 * Selection must run on the UI thread and ends by posting a task that brings the selected row into
 * view.
 */
package flipboard.activities;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import flipboard.app.ColorResources;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.TextHost;
import flipboard.model.Category;
import flipboard.model.FeedItem;
import flipboard.model.FolderItem;
import flipboard.model.HeaderItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.service.SectionUpdateType;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

final class ContentDrawerTabletAdapter extends BaseAdapter implements OnItemClickListener {
    final ContentDrawerTabletActivity activity;
    /**
     * Index of the highlighted row. It starts at 1, the position setSelectedPosition treats as the
     * account row.
     */
    int selectedPosition = 1;
    int pendingOffset;
    /**
     * Backing list for every position-based method here. ContentDrawerTabletAdapterRefreshTask
     * clears and refills it.
     */
    List<FeedItem> items = new ArrayList<>();
    /**
     * Observer currently attached to the notifications section, or null. setSelectedPosition
     * detaches it at the start of each selection.
     */
    Observer<Section, SectionUpdateType, Object> notificationsObserver;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final int getViewTypeCount() {
        // Two row layouts: view type 1 for header items (item type 1) and type 0 for every other
        // item, matching the two branches of getView.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // An out-of-range position or an empty list falls back to type 0 instead of calling
        // List.get and throwing.
        boolean inRange = position < this.items.size() && !this.items.isEmpty();
        if (inRange) {
            int type = this.items.get(position).getItemType();
            // Only item type 1 yields view type 1. Types 3 and 6 and any other type all end at 0.
            if (type == 3 || type == 6) {
                return 0;
            }
            if (type == 1) {
                return 1;
            }
        }
        return 0;
    }

    public ContentDrawerTabletAdapter(ContentDrawerTabletActivity contentDrawerTabletActivity) {
        this.activity = contentDrawerTabletActivity;
        // The listener is stored on the activity's toplevelObserver field, then registered with
        // the manager's notifier.
        contentDrawerTabletActivity.toplevelObserver = new ContentDrawerTabletUpdateListener(this, contentDrawerTabletActivity);
        contentDrawerTabletActivity.flipboardManager.getNotifier().addObserver(contentDrawerTabletActivity.toplevelObserver);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // getView branches on the item type directly. It relies on getItemViewType to hand back a
        // recycled view of the same kind, whose tag holds the matching holder.
        FeedItem feedItem = this.items.get(position);
        if (feedItem.getItemType() == 1) {
            ContentDrawerTabletTitleViewHolder contentDrawerTabletTitleViewHolder;
            if (view == null) {
                view = View.inflate(this.activity, LayoutRes.drawer_header_row, null);
                contentDrawerTabletTitleViewHolder = new ContentDrawerTabletTitleViewHolder();
                contentDrawerTabletTitleViewHolder.titleView = (TextHost) view.findViewById(IdRes.header_title);
                view.setTag(contentDrawerTabletTitleViewHolder);
            } else {
                contentDrawerTabletTitleViewHolder = (ContentDrawerTabletTitleViewHolder) view.getTag();
            }
            // Visibility is reset first because a recycled header view may have been hidden by the
            // no-account branch below.
            contentDrawerTabletTitleViewHolder.titleView.setVisibility(View.VISIBLE);
            // Takes the account branch only when sectionKey is non-null and matches the account
            // section key, ignoring case. Every other header shows its own headerTitle uppercased.
            if (!(((HeaderItem) feedItem).sectionKey == null || !((HeaderItem) feedItem).sectionKey.equalsIgnoreCase(this.activity.getResources().getString(StringIds.account_section_key)))) {
                SectionStore userSession = FlipboardManager.instance.getUserSession();
                if (userSession.hasAccount("flipboard")) {
                    Account account = userSession.getAccount("flipboard");
                    String name = account.getDisplayName();
                    // Falls back to the screen name when the display name is null or empty. For
                    // example, a display name of "" shows the screen name in capitals.
                    if (name == null || name.length() == 0) {
                        name = account.getScreenName();
                    }
                    contentDrawerTabletTitleViewHolder.titleView.setText(name.toUpperCase());
                } else {
                    // With no account the title is hidden.
                    contentDrawerTabletTitleViewHolder.titleView.setVisibility(View.GONE);
                }
            } else {
                contentDrawerTabletTitleViewHolder.titleView.setText(((HeaderItem) feedItem).headerTitle.toUpperCase());
            }
        } else {
            SectionHeaderViewHolder sectionHeaderViewHolder;
            if (view == null) {
                view = View.inflate(this.activity, LayoutRes.drawer_category_row, null);
                sectionHeaderViewHolder = new SectionHeaderViewHolder();
                sectionHeaderViewHolder.titleView = (FLTextView) view.findViewById(IdRes.category_title);
                sectionHeaderViewHolder.dividerView = view.findViewById(IdRes.category_divider);
                sectionHeaderViewHolder.topEdgeView = view.findViewById(IdRes.category_top_edge);
                sectionHeaderViewHolder.bottomEdgeView = view.findViewById(IdRes.category_bottom_edge);
                view.setTag(sectionHeaderViewHolder);
            } else {
                sectionHeaderViewHolder = (SectionHeaderViewHolder) view.getTag();
            }
            sectionHeaderViewHolder.titleView.setText(getItemTitle(position));
            // Styling depends on where the row sits relative to the selection. With
            // selectedPosition 4: row 4 gets the selected background and white text, row 3 hides
            // its edges but keeps the divider, and every other row shows divider and edges.
            if (position != this.selectedPosition) {
                sectionHeaderViewHolder.dividerView.setVisibility(View.VISIBLE);
                if (position == this.selectedPosition - 1) {
                    sectionHeaderViewHolder.topEdgeView.setVisibility(View.INVISIBLE);
                    sectionHeaderViewHolder.bottomEdgeView.setVisibility(View.INVISIBLE);
                } else {
                    sectionHeaderViewHolder.topEdgeView.setVisibility(View.VISIBLE);
                    sectionHeaderViewHolder.bottomEdgeView.setVisibility(View.VISIBLE);
                }
                // Both branches set background, text colour and shadow, so a recycled view never
                // keeps the other branch's style.
                view.setBackgroundDrawable(null);
                sectionHeaderViewHolder.titleView.setTextColor(this.activity.getResources().getColor(ColorResources.category_text));
                // Unselected rows get a light shadow 2 pixels below the text; the selected branch
                // uses a dark shadow 2 pixels above.
                sectionHeaderViewHolder.titleView.setShadowLayer(0.01f, 0.0f, 2.0f, Color.argb(102, 255, 255, 255));
            } else {
                sectionHeaderViewHolder.dividerView.setVisibility(View.GONE);
                sectionHeaderViewHolder.topEdgeView.setVisibility(View.INVISIBLE);
                sectionHeaderViewHolder.bottomEdgeView.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(DrawableIds.category_selected_background);
                sectionHeaderViewHolder.titleView.setTextColor(Color.WHITE);
                sectionHeaderViewHolder.titleView.setShadowLayer(0.01f, 0.0f, -2.0f, Color.argb(102, 0, 0, 0));
            }
        }
        return view;
    }

    /**
     * Reads the title through getItem, so a position outside the list throws from List.get.
     */
    public final String getItemTitle(int position) {
        return ((FeedItem) getItem(position)).getTitle();
    }

    /**
     * An offset of 0 makes ContentDrawerTabletSelectionTask leave the section list's scroll
     * position alone.
     */
    public final void selectItem(int position) {
        setSelectedPosition(position, 0);
    }

    public final void setSelectedPosition(int position, int scrollOffset) {
        // Must run on the UI thread, since this method redraws the adapter and changes view
        // visibility.
        FlipboardManager.instance.assertUiThread("ContentDrawerTabletActivity:setSelectedPosition");
        Section notificationsSection = FlipboardManager.instance.getUserSession().getNotificationsSection();
        // Detaches the observer from an earlier notifications selection, so it no longer receives
        // that section's updates once the selection changes.
        if (!(notificationsSection == null || this.notificationsObserver == null)) {
            notificationsSection.removeObserver(this.notificationsObserver);
            this.notificationsObserver = null;
        }
        this.selectedPosition = position;
        // The redraw runs before the bounds check, so the highlight moves even when position is
        // past the end.
        notifyDataSetChanged();
        // A position at or past the item count skips loading and panel switching, but the
        // selection task is still posted.
        if (this.items.size() > position) {
            FeedItem feedItem = this.items.get(position);
            // The children appear at once; the branches below may replace them when their
            // asynchronous load finishes.
            this.activity.sectionAdapter.setItems(feedItem.getChildren());
            String notificationsTitle = this.activity.getString(StringIds.notifications_title);
            String foldersTitle = this.activity.getString(StringIds.folders_title);
            // The branch is chosen by comparing the item's title with localized resource strings
            // rather than by item type.
            if (feedItem.getTitle().equals(notificationsTitle)) {
                // With no notifications section nothing is loaded, and the children set above stay
                // in place.
                if (notificationsSection != null) {
                    this.activity.busyView.setVisibility(View.VISIBLE);
                    this.activity.emptyTextView.setText(StringIds.loading);
                    // ContentDrawerTabletFetchListener fills the section list or shows the empty
                    // text when the refresh finishes.
                    this.notificationsObserver = new ContentDrawerTabletFetchListener(this);
                    notificationsSection.addObserver(this.notificationsObserver);
                    notificationsSection.refresh();
                }
            } else if (feedItem.getTitle().equals(foldersTitle)) {
                this.activity.busyView.setVisibility(View.VISIBLE);
                this.activity.emptyTextView.setText(StringIds.loading);
                FlipboardManager.instance.getSelf().loadFolders(FlipboardManager.instance.getUserSession(), new ContentDrawerTabletSectionsListener(this));
            } else if (feedItem.isFolder()) {
                // a folder of the guide lists its service's sections in it, as the phone's drawer does
                this.activity.busyView.setVisibility(View.VISIBLE);
                // The result reaches ContentDrawerTabletSectionsListener, which moves it to the
                // main thread before touching views.
                this.activity.emptyTextView.setText(StringIds.loading);
                FlipboardManager.instance.getSelf().fetchServiceSections(FlipboardManager.instance.getUserSession(),
                        FlipboardManager.instance.getOrCreateService(feedItem.getServiceName()), ((FolderItem) feedItem).folderName, new ContentDrawerTabletSectionsListener(this));
            }
            FLLabelTextView sectionTitleView = (FLLabelTextView) this.activity.findViewById(IdRes.section_title);
            // Position 1 always shows the account panel. Positions above 1 show the editable list
            // unless the item is a header or the hidden-list category. Position 0 and those
            // excluded items leave both panels as they were.
            if (position == 1) {
                sectionTitleView.setText(this.activity.getResources().getString(StringIds.account_title));
                this.activity.editableListView.setVisibility(View.GONE);
                this.activity.findViewById(IdRes.account_panel).setVisibility(View.VISIBLE);
                this.activity.editableListView.setClickable(false);
                this.activity.prepareAccountView();
                this.activity.accountView.setVisibility(View.VISIBLE);
                this.activity.refreshAccountView();
            } else if (position > 1 && feedItem.getItemType() != 1 && !this.activity.getString(StringIds.hidden_list_category_title).equals(feedItem.getTitle())) {
                String title;
                // Only item type 3 is cast to Category to read displayTitle. A null displayTitle,
                // or any other type, falls back to the plain item title.
                if (feedItem.getItemType() == 3) {
                    title = ((Category) feedItem).displayTitle;
                } else {
                    title = null;
                }
                sectionTitleView.setText(title == null ? this.activity.categoryAdapter.getItemTitle(position) : title);
                this.activity.findViewById(IdRes.account_panel).setVisibility(View.GONE);
                this.activity.editableListView.setVisibility(View.VISIBLE);
                this.activity.editableListView.setClickable(true);
                // Null-checked here, unlike the account branch, which calls prepareAccountView
                // before using accountView.
                if (this.activity.accountView != null) {
                    this.activity.accountView.setVisibility(View.GONE);
                }
            }
        }
        // Posted instead of run inline, so it runs after this method returns. It scrolls the
        // category list to the selection and applies scrollOffset to the section list.
        this.activity.flipboardManager.postToMain(new ContentDrawerTabletSelectionTask(this, scrollOffset));
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicking the selected row does nothing. Otherwise editing stops, a posted task moves the
        // section list to its first row, and the new row is selected with offset 0.
        if (position != this.selectedPosition) {
            this.activity.editableListView.setEditing(false);
            this.activity.editableListView.post(new ContentDrawerTabletResetSelectionTask(this));
            setSelectedPosition(position, 0);
        }
    }
}
