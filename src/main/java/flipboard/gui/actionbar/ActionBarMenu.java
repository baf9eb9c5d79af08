/*
 * Keeps an ordered list of ActionMenuItem objects behind Android's Menu interface, so an action
 * bar can be filled through the usual add calls and read back by index or id. Every add overload
 * ends in insertItem, which builds the item with the menu's context, sets it to never show as an
 * action, and either appends it or places it at a given index. addArticleActions and addThemeMenu
 * build the article actions for a feed item. Each of these actions gets a click listener that
 * holds this menu, the item, the section and the activity. addArticleActions also registers the
 * menu as an observer of the item, so onSectionChanged can keep the like toggle (id 1) checked in
 * step. Submenu calls return null and shortcut calls return false; the group calls,
 * addIntentOptions, hasVisibleItems and close throw UnsupportedOperationException.
 */
package flipboard.gui.actionbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import flipboard.activities.FlipboardActivity;
import flipboard.app.DrawableIds;
import flipboard.app.StringIds;
import flipboard.gui.DateFormatter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;
import flipboard.util.SocialHelper;
import flipboard.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActionBarMenu implements Menu, FeedSectionRef {
    /**
     * Used to build every item and to resolve int title ids, so it must be non-null before any add
     * call that takes a resource id.
     */
    private Context context;
    /**
     * Items in display order, index 0 first; lookups by id scan from the front, so with duplicate
     * ids the first one wins.
     */
    private ArrayList<ActionMenuItem> items = new ArrayList();
    /**
     * Singleton captured at construction; the two getUserSession calls below discard its result.
     */
    private final FlipboardManager service = FlipboardManager.instance;

    public final ActionMenuItem addItem(CharSequence title) {
        return addItem(0, 0, 0, title);
    }

    public final ActionMenuItem addItem(int titleId) {
        return addItem(0, 0, 0, titleId);
    }

    public final MenuItem add(int titleId) {
        return addItem(titleId);
    }

    public final MenuItem add(int groupId, int itemId, int order, int titleId) {
        return addItem(groupId, itemId, order, titleId);
    }

    public final MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addItem(groupId, itemId, order, title);
    }

    public final MenuItem add(CharSequence title) {
        return addItem(title);
    }

    /**
     * All add overloads end here. Position -1 appends; any other value goes to
     * ArrayList.add(index, item), which shifts later items right and throws
     * IndexOutOfBoundsException for an index below 0 or above size(). Example: on [share],
     * position 0 gives [new, share].
     */
    public final ActionMenuItem insertItem(int groupId, int itemId, int order, CharSequence title, int position) {
        ActionMenuItem item = new ActionMenuItem(this.context, groupId, itemId, order, title);
        // Items inserted here start as never shown as actions, unlike the default on a fresh item.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        if (position == -1) {
            this.items.add(item);
        } else {
            this.items.add(position, item);
        }
        return item;
    }

    /**
     * Appends, so items added this way follow everything already in the list.
     */
    public final ActionMenuItem addItem(int groupId, int itemId, int order, CharSequence title) {
        return insertItem(groupId, itemId, order, title, -1);
    }

    // Puts the item at the front of the menu.
    public final ActionMenuItem addItem(int itemId, int titleId) {
        // Group and order are 0, and the title is resolved once through the context.
        return insertItem(0, itemId, 0, this.context.getString(titleId), 0);
    }

    public final ActionMenuItem addItem(int groupId, int itemId, int order, int titleId) {
        return addItem(groupId, itemId, order, this.context.getString(titleId));
    }

    public ActionBarMenu(Context context) {
        this.context = context;
    }

    /**
     * Submenus are not built: every addSubMenu overload returns null, so callers must not chain on
     * the result.
     */
    public final SubMenu addSubMenu(CharSequence title) {
        return null;
    }

    public final SubMenu addSubMenu(int titleRes) {
        return null;
    }

    public final SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return null;
    }

    public final SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return null;
    }

    public final int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Removes only the first item with the id, as found by findItemById; an unknown id leaves the
     * list unchanged.
     */
    public final void removeItem(int itemId) {
        ActionMenuItem item = findItemById(itemId);
        if (item != null) {
            this.items.remove(item);
        }
    }

    public final void removeGroup(int groupId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * After clearing, onSectionChanged finds no item with id 1 and changes nothing.
     */
    public final void clear() {
        this.items.clear();
    }

    public final void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void setGroupVisible(int group, boolean visible) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void setGroupEnabled(int group, boolean enabled) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final boolean hasVisibleItems() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final MenuItem findItem(int itemId) {
        return findItemById(itemId);
    }

    /**
     * Linear scan in list order; returns the first match or null.
     */
    public final ActionMenuItem findItemById(int itemId) {
        Iterator<ActionMenuItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ActionMenuItem item = iterator.next();
            if (item.itemId == itemId) {
                return item;
            }
        }
        return null;
    }

    public final int size() {
        return this.items.size();
    }

    public final MenuItem getItem(int index) {
        return getItemAt(index);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public final ActionMenuItem getItemAt(int index) {
        return this.items.get(index);
    }

    public final void close() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Shortcut keys are never handled here; returning false leaves the key to the caller.
     */
    public final boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    public final boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    public final boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    public final void setQwertyMode(boolean isQwerty) {
    }

    /**
     * Adds the action with id 3 at the front, but only when social features are on and the item's
     * root is a status item; its listener opens the card for that root item.
     */
    public final void addThemeMenu(final FlipboardActivity activity, final Section service, final FeedItem2 item, ActionBarStyle theme) {
        this.service.getUserSession();
        if (SectionStore.isSocialEnabled() && SocialHelper.isStatusItem(item.getRootItem())) {
            int iconRes;
            // Switching on an enum throws NullPointerException for a null theme. Any value other
            // than INVERTED or GREY picks the plain icon, and the same choice repeats for share
            // and flip below.
            switch (theme) {
                case INVERTED:
                    iconRes = DrawableIds.socialCardIconInverted;
                    break;
                case GREY:
                    iconRes = DrawableIds.socialCardIconGrey;
                    break;
                default:
                    iconRes = DrawableIds.socialCardIcon;
                    break;
            }
            addItem(3, StringIds.socialCardTitle).setIconRes(iconRes).setClickListener(new ArticleActionClickListener(this, item, service, activity)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    /**
     * Every action but the last goes in at index 0, so the final order is the reverse of the
     * calls. With all conditions true the menu starts flip (6), like (1), share (0), highlight
     * (2), then whatever was already there, and the item-menu entry (id 0) is appended last. item
     * drives the service choice and the like state; displayItem drives highlight, share, flip and
     * the item menu.
     */
    public final void addArticleActions(final FlipboardActivity activity, final Section service, final FeedItem2 item, ActionBarStyle theme, boolean showHighlights, FeedItem2 displayItem) {
        int brandResId;
        int platformResId;
        // Status, album and google-reader items use the config for their own serviceId; all other
        // items share one fixed config. The chosen id is written back onto item.
        ConfigService current = item.isStatusOrAlbum() || item.isGoogleReader() ? FlipboardManager.instance.getOrCreateService(item.serviceId) : FlipboardManager.instance.getOrCreateService("flipboard");
        item.serviceConfigId = current.id;
        // Observing the item is what lets onSectionChanged update the like toggle when the item
        // changes.
        item.addObserver(this);
        this.service.getUserSession();
        // Social support must be on and the caller must ask for highlights; this gates both the
        // highlight and the like actions.
        boolean showSocialActions = SectionStore.isSocialEnabled() && showHighlights;
        if (showSocialActions && displayItem.isHighlightedIn(current)) {
            insertItem(0, 2, 0, TextUtil.capitalize(current.getDisplayName()), 0).setIconRes(AndroidUtil.getHighlightIcon(current, theme)).setClickListener(new SecondaryActionClickListener(this, activity, service, displayItem)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (displayItem.shareable) {
            // Share gets id 0 and goes to the front through the two-int addItem.
            ActionMenuItem share = addItem(0, StringIds.shareTitle);
            share.setClickListener(new ShareActionClickListener(this, displayItem, service, activity));
            switch (theme) {
                case INVERTED:
                    brandResId = DrawableIds.shareIconInverted;
                    break;
                case GREY:
                    brandResId = DrawableIds.shareIconGrey;
                    break;
                default:
                    brandResId = DrawableIds.shareIcon;
                    break;
            }
            share.setIconRes(brandResId).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (showSocialActions && item.isVisibleIn(current)) {
            ActionMenuItem like = insertItem(0, 1, 0, TextUtil.capitalize(DateFormatter.getLikeTitle(activity, current)), 0);
            like.setIconRes(AndroidUtil.getLikeIcon(current, theme));
            // Checkable is set before the check state because setCheckedState ignores the value on
            // a non-checkable item. It is also set before any view is built, so
            // getOrCreateActionView inflates a toggle button.
            like.makeCheckable();
            like.setCheckedState(item.isLiked());
            like.setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            like.setClickListener(new ToggleItemClickListener(this, item, activity, service));
        }
        // Flip needs a shareable item and is left out when FlipboardManager.isChinaRelease is set.
        if (displayItem.shareable && !FlipboardManager.isChinaRelease) {
            ActionMenuItem platform = insertItem(0, 6, 0, TextUtil.capitalize(activity.getResources().getString(StringIds.flipTitle)), 0);
            switch (theme) {
                case INVERTED:
                    platformResId = DrawableIds.flipIconInverted;
                    break;
                case GREY:
                    platformResId = DrawableIds.flipIconGrey;
                    break;
                default:
                    platformResId = DrawableIds.flipIcon;
                    break;
            }
            platform.setIconRes(platformResId).setClickListener(new ActionItemClickListener(this, activity, service, displayItem)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (displayItem.getSourceUrl() != null) {
            // Appended with id 0, the same id as share, so findItemById(0) returns the share
            // action when both exist. It keeps the never-as-action setting from insertItem.
            addItem(StringIds.itemMenuTitle).setClickListener(new NavigateItemClickListener(this, activity, displayItem, service));
        }
    }

    // Keeps the like toggle in step with the observed item.
    @Override
    public final void onSectionChanged(SectionEvent event) {
        // The check state comes from the event's own item, not from a stored reference, so any
        // observed FeedItem2 that changes sets the single like item.
        ActionMenuItem like = findItemById(1);
        if (like != null && (event instanceof FeedItem2)) {
            like.setCheckedState(((FeedItem2) event).isLiked());
        }
    }
}
