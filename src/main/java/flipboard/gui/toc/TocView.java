package flipboard.gui.toc;

import android.content.Context;
import android.view.MenuItem;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.flipping.FlippingContainer2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents: the user's sections as tiles on pages that flip, the first page opening
 * with the large tile of the first section. Each page has the header with the refresh, content
 * guide, account and share (the cover item) actions and the overflow menu (save offline, settings,
 * compose, sign out) that the activity handles.
 */
public class TocView extends FlippingContainer2 implements MenuItem.OnMenuItemClickListener {
    /**
     * The first page.
     */
    public TOCPage pageView;

    private final List<TOCPage> pages = new ArrayList<TOCPage>();
    /**
     * The sections the pages were built from, in order.
     */
    private final List<Section> shownSections = new ArrayList<Section>();
    private boolean refreshing;
    private boolean updating;

    public TocView(Context context) {
        super(context);
        // Read before the pages are built, so they start with the right busy state.
        updating = FlipboardManager.instance.getUserSession().isUpdatingSections();
        buildPages();
    }

    /**
     * Puts the user's sections on pages again, keeping the current page where it still exists.
     */
    private void buildPages() {
        SectionStore store = FlipboardManager.instance.getUserSession();
        // A copy of the user's list, so the pages match the list as it is now.
        List<Section> sections = new ArrayList<Section>(store.sections);
        // Taken before the pages are removed; setPage clamps it to the new page count.
        int current = getCurrentPage();
        // Removed from the last index down so the remaining indexes stay valid.
        for (int i = getPageCount() - 1; i >= 0; i--) {
            removeFlippableView(i);
        }
        pages.clear();
        shownSections.clear();
        shownSections.addAll(sections);
        int start = 0;
        int index = 0;
        // There is always a first page, even without sections, for the header and its menu.
        do {
            // E.g. 10 sections: page 0 gets sections 0 to 2, page 1 gets 3 to 8, page 2 gets 9.
            // With no sections, page 0 gets an empty list.
            int end = Math.min(sections.size(), start + TOCPage.getCapacity(index));
            TOCPage page = new TOCPage(this, index, sections.subList(start, end));
            page.setBusy(refreshing || updating);
            pages.add(page);
            addFlippableView(page);
            start = end;
            index++;
        } while (start < sections.size());
        // There is always at least one page here.
        pageView = pages.get(0);
        setPage(current);
    }

    /**
     * Shows the tiles as the sections are now; the pages are built again when sections were
     * added, removed or moved.
     */
    final void update() {
        // List equality is by element and order, so a moved section also rebuilds the pages.
        if (!shownSections.equals(FlipboardManager.instance.getUserSession().sections)) {
            buildPages();
            return;
        }
        for (TOCPage page : pages) {
            page.refresh();
            page.setBusy(refreshing || updating);
        }
        scheduleFlipUpdate();
    }

    public final List<TOCPage> getPages() {
        return pages;
    }

    /**
     * Shows the page at index without a flip; an index past the last page shows the last one.
     */
    public final void setPage(int index) {
        // Never below 0; the last index is at least 0 since there is always a page. E.g. 5 with
        // three pages shows page 2.
        setCurrentViewIndex(Math.max(0, Math.min(index, pages.size() - 1)));
    }

    /**
     * A refresh started by the user is running (true) or has ended (false). The activity may say
     * so from its background handler; the tiles are shown on the main thread.
     */
    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Posted because this may be called from a background handler.
        FlipboardManager.instance.runOnMainThread(new TocUpdateRunnable(this));
    }

    /**
     * An update of the sections that are due is running (true) or has ended (false).
     */
    public final void setUpdating(boolean updating) {
        this.updating = updating;
        // Unlike setRefreshing, this updates at once on the calling thread.
        update();
    }

    public final boolean isPopupShowing() {
        for (TOCPage page : pages) {
            if (page.header.isMenuShowing()) {
                return true;
            }
        }
        return false;
    }

    public final void hidePopup() {
        for (TOCPage page : pages) {
            page.header.dismissPopup();
        }
    }

    /**
     * The menu of a page header. Refresh, the content guide and the account are handled here; the
     * overflow items go to the activity by their ids.
     */
    final ActionBarMenu createMenu() {
        // The context must be a TOCActivity, which adds the debug items at the end.
        ActionBarMenu menu = new ActionBarMenu(getContext());
        menu.addItem(0, IdRes.menuRefresh, 0, StringIds.toc_refresh).setIconRes(DrawableIds.refreshDark).setClickListener(this).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.addItem(0, IdRes.menuContentDrawer, 0, StringIds.toc_content_guide).setClickListener(this);
        menu.addItem(0, IdRes.menuAccount, 0, StringIds.account_title).setClickListener(this);
        menu.addItem(0, IdRes.menuShare, 0, StringIds.share).setClickListener(this);
        // These have no click listener here; the activity handles them by id.
        menu.addItem(0, IdRes.menuSaveOffline, 0, StringIds.toc_save_offline);
        menu.addItem(0, IdRes.menuSettings, 0, StringIds.settings_title);
        menu.addItem(0, IdRes.menuCompose, 0, StringIds.toc_compose);
        // Sign out shows only when logged in; resume builds the menus again to follow this.
        if (FlipboardManager.instance.getUserSession().isLoggedIn()) {
            menu.addItem(0, IdRes.menuLogout, 0, StringIds.toc_sign_out);
        }
        ((TOCActivity) getContext()).addDebugItems(menu);
        return menu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Refresh leaves the popup open; the other actions here close it first.
        if (item.getItemId() == IdRes.menuRefresh) {
            if (getContext() instanceof TOCActivity) {
                ((TOCActivity) getContext()).refreshClicked(this);
            }
            return true;
        } else if (item.getItemId() == IdRes.menuContentDrawer) {
            hidePopup();
            if (getContext() instanceof TOCActivity) {
                ((TOCActivity) getContext()).openContentDrawer(this);
            }
            return true;
        } else if (item.getItemId() == IdRes.menuAccount) {
            hidePopup();
            if (getContext() instanceof TOCActivity) {
                ((TOCActivity) getContext()).onAccountClicked(this);
            }
            return true;
        } else if (item.getItemId() == IdRes.menuShare) {
            hidePopup();
            if (getContext() instanceof TOCActivity) {
                ((TOCActivity) getContext()).onShareItem(this);
            }
            return true;
        }
        // Items not handled here report false.
        return false;
    }

    @Override
    public void resume() {
        super.resume();
        // the menus follow the sign-in and developer mode, which may have changed meanwhile
        for (TOCPage page : pages) {
            page.header.setMenu(createMenu());
        }
        // A section update may have started or ended while the view was paused.
        updating = FlipboardManager.instance.getUserSession().isUpdatingSections();
        update();
    }
}
