/*
 * Builds a horizontal bar in code, with children added in this order: up button, a title taking
 * the spare width, a hidden return button, a row of action buttons and an overflow button. The
 * menu is the only source of actions. refreshMenu rebuilds the button row from it whenever the
 * menu, the look or a visibility flag changes, and splits the enabled, shown items between action
 * buttons and the overflow list. The dark flag drives both the fixed icons (applyIcons) and the
 * menu buttons, so every setter that changes it calls both. The overflow popup is held in a field
 * and is closed by menu changes, item choices and back presses.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.gui.dialog.BaseFragment;
import flipboard.service.Section;
import flipboard.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own action bar: an up button, the title, the action buttons of its
 * {@link ActionBarMenu} (items shown as actions) and an overflow button opening an
 * {@link OverflowPopup} with the other items. A return button can lead back to the section the
 * screen was opened from.
 */
public class FLActionBar extends LinearLayout {
    public static final AppLog log = AppLog.getLogger("actionbar");

    /**
     * Taken from the context when it is a FlipboardActivity. setup replaces it, and configure
     * fills it from the context if it is still null. It may stay null, so every use here is
     * guarded.
     */
    public FlipboardActivity activity;
    /**
     * Fragment that handles the up button before the activity does.
     */
    BaseFragment homeHandler;
    boolean handlingHomeClick;
    /**
     * Not assigned in this class; every use checks it for null, so the bar works before a popup
     * exists.
     */
    OverflowPopup overflowPopup;

    /**
     * May be null; then the row is empty and the overflow button stays hidden.
     */
    private ActionBarMenu menu;
    private final ImageButton upButton;
    private final FLTextView titleView;
    private final FLButton returnButton;
    private final LinearLayout actionsView;
    private final ImageButton overflowButton;

    /**
     * Written only by setStyle.
     */
    private ActionBarStyle style = ActionBarStyle.NORMAL;
    /**
     * Chooses white icons and title when true, black ones otherwise. It is set directly by setDark
     * or derived by setStyle, and is handed to every menu item on each rebuild.
     */
    private boolean dark;
    /**
     * Read by isShown together with infoVisible to drop the search and page info items from both
     * the row and the overflow list.
     */
    private boolean searchVisible = true;
    private boolean infoVisible = true;
    /**
     * Kept so that every rebuilt button gets the same enabled state, since refreshMenu creates the
     * buttons anew.
     */
    private boolean actionsEnabled = true;
    /**
     * Set by markDone and read here only by isDone.
     */
    private boolean done;

    public FLActionBar(Context context) {
        this(context, null);
    }

    public FLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Outside a FlipboardActivity the field stays null until setup or configure sets it.
        if (context instanceof FlipboardActivity) {
            activity = (FlipboardActivity) context;
        }
        upButton = new ImageButton(context);
        upButton.setId(android.R.id.home);
        upButton.setBackgroundDrawable(null);
        upButton.setOnClickListener(new HomeClickListener(this));
        addView(upButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new FLTextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the title all the width the other children leave, so a
        // long title ellipsizes instead of pushing the buttons off the bar.
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        returnButton = new FLButton(context);
        // Hidden until setReturnSection gets a non-null section.
        returnButton.setVisibility(GONE);
        addView(returnButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        actionsView = new LinearLayout(context);
        actionsView.setOrientation(HORIZONTAL);
        actionsView.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionsView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        overflowButton = new ImageButton(context);
        overflowButton.setId(IdRes.menuMore);
        overflowButton.setBackgroundDrawable(null);
        overflowButton.setOnClickListener(new OverflowClickListener(this));
        addView(overflowButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Icons are set first. The menu is still null here, so refreshMenu only clears the row and
        // hides the overflow button.
        applyIcons();
        refreshMenu();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setup
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Binds the bar to its activity; a fragment given here handles the up button first.
     */
    public final void setup(FlipboardActivity activity, BaseFragment homeHandler) {
        this.activity = activity;
        this.homeHandler = homeHandler;
        // A title already set, for example by setTitle, is kept; only an empty title is filled
        // from the activity.
        if (activity != null && titleView.getText().length() == 0 && activity.getTitle() != null) {
            titleView.setText(activity.getTitle());
        }
        refresh();
    }

    /**
     * Shows or hides the up button and the activity's title.
     */
    public final void configure(boolean showUpButton, boolean showTitle) {
        // Falls back to the context when setup has not been called.
        if (activity == null && getContext() instanceof FlipboardActivity) {
            activity = (FlipboardActivity) getContext();
        }
        setUpButtonVisible(showUpButton, false);
        // Unlike setup and refresh, this overwrites any title already shown.
        if (showTitle && activity != null && activity.getTitle() != null) {
            titleView.setText(activity.getTitle());
        }
        setTitleVisible(showTitle, false);
    }

    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Adds a button titled title leading back to the section this screen was opened from.
     */
    public final void setReturnSection(Section section, Bundle extras, String title) {
        // A null section only hides the button; a GONE view takes no clicks, so its old listener
        // cannot fire.
        if (section == null) {
            returnButton.setVisibility(GONE);
            return;
        }
        // A null title gives an empty button label.
        returnButton.setText(title != null ? title : "");
        returnButton.setOnClickListener(new LaunchActivityListener(this, section, extras));
        returnButton.setVisibility(VISIBLE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parts
    ///////////////////////////////////////////////////////////////////////////

    private static void show(View view, boolean visible, boolean animate) {
        int visibility = visible ? VISIBLE : GONE;
        // Returns early when the view already has the target state, so repeated calls don't
        // restart the fade.
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        // Only showing fades in, from alpha 0 to 1 over 200 ms; hiding is immediate.
        if (animate && visible) {
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(200);
        }
    }

    public final void setUpButtonVisible(boolean visible, boolean animate) {
        show(upButton, visible, animate);
    }

    public final void setTitleVisible(boolean visible, boolean animate) {
        show(titleView, visible, animate);
    }

    /**
     * Shows or hides the action buttons and the overflow button.
     */
    public final void setRightVisible(boolean visible, boolean animate) {
        show(actionsView, visible, animate);
        // The overflow button appears only together with the row, and only when at least one item
        // goes to the overflow.
        show(overflowButton, visible && !getOverflowItems().isEmpty(), animate);
    }

    /**
     * Shows or hides the search action of the menu.
     */
    public final void setSearchVisible(boolean visible, boolean animate) {
        // The flag takes effect through isShown in the rebuild that follows.
        searchVisible = visible;
        refreshMenu();
    }

    /**
     * Shows or hides the page info action of the menu.
     */
    public final void setInfoVisible(boolean visible, boolean animate) {
        infoVisible = visible;
        refreshMenu();
    }

    public final void setVisible(boolean visible, boolean animate) {
        show(this, visible, animate);
    }

    public final void setBackEnabled(boolean enabled) {
        upButton.setEnabled(enabled);
    }

    public final void setRightButtonEnabled(boolean enabled, boolean animate) {
        actionsEnabled = enabled;
        refreshMenu();
    }

    public final void setScrollEnabled(boolean enabled, boolean animate) {
        // A marquee only scrolls while its view is selected, so selection is switched together
        // with the ellipsize mode.
        titleView.setEllipsize(enabled ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        titleView.setSelected(enabled);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Look
    ///////////////////////////////////////////////////////////////////////////

    public final void setStyle(ActionBarStyle style) {
        this.style = style;
        // Only INVERTED makes the bar dark; any other style clears a dark flag set earlier by
        // setDark.
        dark = style == ActionBarStyle.INVERTED;
        applyIcons();
        refreshMenu();
    }

    /**
     * Light icons and title on a dark bar.
     */
    public final void setDark(boolean dark) {
        // Changes the look without touching style; both icons and menu buttons are redone for the
        // new flag.
        this.dark = dark;
        applyIcons();
        refreshMenu();
    }

    public final void setInverted(boolean inverted) {
        setStyle(inverted ? ActionBarStyle.INVERTED : ActionBarStyle.NORMAL);
    }

    public final void setTransparent(boolean transparent) {
        // A null background lets content behind the bar show through; otherwise the overlay
        // drawable is used.
        if (transparent) {
            setBackgroundDrawable(null);
        } else {
            setBackgroundResource(DrawableIds.actionBarOverlay);
        }
    }

    /**
     * A bar with only its buttons: no up button and no title.
     */
    public final void setCompact() {
        setUpButtonVisible(false, false);
        setTitleVisible(false, false);
    }

    private void applyIcons() {
        // Only the up and overflow buttons and the title are set here; action buttons get the flag
        // in refreshMenu.
        upButton.setImageResource(dark ? DrawableIds.navIndicatorWhite : DrawableIds.navIndicatorDark);
        overflowButton.setImageResource(dark ? DrawableIds.moreWhite : DrawableIds.moreDark);
        titleView.setTextColor(dark ? 0xffffffff : 0xff000000);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Menu
    ///////////////////////////////////////////////////////////////////////////

    public final void setMenu(ActionBarMenu menu) {
        // Closes any popup listing the old menu's items before the menu is swapped.
        dismissPopup();
        this.menu = menu;
        refreshMenu();
    }

    public final ActionBarMenu getMenu() {
        return menu;
    }

    /**
     * All items of the menu.
     */
    public final List<MenuItem> getMenuItems() {
        // Returns a fresh list on each call, including hidden and disabled items.
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                items.add(menu.getItemAt(i));
            }
        }
        return items;
    }

    /**
     * The enabled items not shown as actions, listed in the overflow popup.
     */
    public final List<ActionMenuItem> getOverflowItems() {
        List<ActionMenuItem> items = new ArrayList<ActionMenuItem>();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                ActionMenuItem item = menu.getItemAt(i);
                // An item lands here only when it is never shown as an action, is enabled and
                // passes isShown. Disabled items appear neither here nor in the row.
                if (item.showAsAction == MenuItem.SHOW_AS_ACTION_NEVER && item.enabled && isShown(item)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    private boolean isShown(ActionMenuItem item) {
        // Example: with searchVisible false, an item with id menu_search is hidden, while items
        // with other ids depend only on their own visible flag.
        return item.visible && (searchVisible || item.itemId != IdRes.menu_search) && (infoVisible || item.itemId != IdRes.menuPageInfo);
    }

    /**
     * Rebuilds the action buttons from the menu.
     */
    public final void refreshMenu() {
        // Clearing first keeps buttons from piling up across rebuilds.
        actionsView.removeAllViews();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                ActionMenuItem item = menu.getItemAt(i);
                // This is the reverse of the overflow filter: any enabled, shown item whose
                // showAsAction is not NEVER becomes a button.
                if (item.showAsAction == MenuItem.SHOW_AS_ACTION_NEVER || !item.enabled || !isShown(item)) {
                    continue;
                }
                item.removeActionView();
                // The dark flag is handed to the item before its button is taken, so the button is
                // obtained with the current look.
                item.setDarkBar(dark);
                ImageButton button = item.getOrCreateActionView();
                button.setEnabled(actionsEnabled);
                // A new listener is made on each rebuild and ties the button to this bar and this
                // item.
                button.setOnClickListener(new MenuSelectListener(this, item));
                actionsView.addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Hidden when the row is not visible (see setRightVisible) or when nothing goes to the
        // overflow.
        overflowButton.setVisibility(actionsView.getVisibility() != VISIBLE || getOverflowItems().isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Refreshes the title and the actions.
     */
    public final void refresh() {
        if (activity != null && activity.getTitle() != null && titleView.getText().length() == 0) {
            titleView.setText(activity.getTitle());
        }
        refreshMenu();
    }

    /**
     * The screen finished loading: items that wait for it are shown.
     */
    public final void markDone() {
        done = true;
        refreshMenu();
    }

    public final boolean isDone() {
        return done;
    }

    public final boolean isMenuShowing() {
        // False when no popup has been attached.
        return overflowPopup != null && overflowPopup.isShowing();
    }

    public final void dismissPopup() {
        if (overflowPopup != null) {
            overflowPopup.dismiss();
        }
    }

    /**
     * An overflow item was chosen: the popup closes.
     */
    final void onOverflowItemSelected() {
        dismissPopup();
    }

    /**
     * An item of the popup was chosen; the popup stays open for items that ask so.
     */
    final void onOverflowItemSelected(ActionMenuItem item) {
        // Items with dismissOnClick false leave the popup open after their click.
        if (item.dismissOnClick) {
            dismissPopup();
        }
    }

    /**
     * Back closes the overflow popup first.
     */
    public final boolean handleBackPressed() {
        // Returns true to tell the caller the press was used; false lets the normal back handling
        // go on.
        if (isMenuShowing()) {
            dismissPopup();
            return true;
        }
        return false;
    }
}
