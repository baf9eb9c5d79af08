package flipboard.gui.actionbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import flipboard.app.LayoutRes;
import flipboard.gui.FLToggleImageButton;

/**
 * MenuItem kept by ActionBarMenu, with a lazily built ImageButton as its action view.
 */
@TargetApi(14)
public final class ActionMenuItem implements MenuItem {
    ImageButton actionView;
    int groupId;
    int itemId;
    int order;
    CharSequence title;
    Drawable icon;
    int iconResId;
    char alphabeticShortcut;
    char numericShortcut;
    Context context;
    Intent intent;
    /**
     * Items default to showing as actions; insertItem resets this to 0.
     */
    int showAsAction = 1;
    boolean enabled = true;
    boolean checkable;
    boolean checked;
    private OnMenuItemClickListener clickListener;
    /**
     * Whether choosing the item closes the popup it was chosen from.
     */
    boolean dismissOnClick = true;

    public ActionMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
        this.context = context;
    }

    public final boolean performClick() {
        // Without a listener the click is reported unhandled.
        return this.clickListener != null && this.clickListener.onMenuItemClick(this);
    }

    public final int getItemId() {
        return this.itemId;
    }

    public final int getGroupId() {
        return this.groupId;
    }

    public final int getOrder() {
        return this.order;
    }

    public final MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public final MenuItem setTitle(int resId) {
        // Needs a non-null context, unlike setTitle with text.
        this.title = this.context.getString(resId);
        return this;
    }

    public final CharSequence getTitle() {
        return this.title;
    }

    public final MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    public final CharSequence getTitleCondensed() {
        return this.title;
    }

    /**
     * Only the resource id changes; an icon already cached by getIcon stays in use.
     */
    public final ActionMenuItem setIconRes(int resId) {
        this.iconResId = resId;
        if (this.actionView != null) {
            this.actionView.setImageDrawable(getIcon());
        }
        return this;
    }

    public final MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public final MenuItem setIcon(int resId) {
        return setIconRes(resId);
    }

    public final Drawable getIcon() {
        // Loads the drawable once and caches it; a zero id with no drawable gives null.
        if (this.icon == null && this.iconResId != 0) {
            this.icon = this.context.getResources().getDrawable(this.iconResId);
        }
        return this.icon;
    }

    public final MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    public final MenuItem setShortcut(char numericChar, char alphaChar) {
        this.numericShortcut = numericChar;
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    public final MenuItem setNumericShortcut(char numericChar) {
        this.numericShortcut = numericChar;
        return this;
    }

    public final char getNumericShortcut() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final MenuItem setAlphabeticShortcut(char alphaChar) {
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    public final char getAlphabeticShortcut() {
        return this.alphabeticShortcut;
    }

    public final MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    public final ActionMenuItem makeCheckable() {
        this.checkable = true;
        return this;
    }

    public final boolean isCheckable() {
        return this.checkable;
    }

    public final MenuItem setChecked(boolean checked) {
        return setCheckedState(checked);
    }

    /**
     * Ignored unless checkable; a live view is updated too, and must be a FLToggleImageButton.
     */
    public final ActionMenuItem setCheckedState(boolean checked) {
        if (this.checkable) {
            this.checked = checked;
            if (this.actionView != null) {
                ((FLToggleImageButton) this.actionView).setChecked(checked);
            }
        }
        return this;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final MenuItem setVisible(boolean visible) {
        return this;
    }

    /**
     * Visibility is not tracked; every item reports visible.
     */
    public final boolean isVisible() {
        return true;
    }

    public final MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final ActionMenuItem setEnabledState(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean hasSubMenu() {
        return false;
    }

    public final SubMenu getSubMenu() {
        return null;
    }

    public final ActionMenuItem setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public final ActionMenuItem setClickListener(OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public final MenuItem setOnMenuItemClickListener(OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Unlike setShowAsActionFlags, returns nothing so it cannot be chained.
     */
    public final void setShowAsAction(int actionEnum) {
        this.showAsAction = actionEnum;
    }

    public final MenuItem setShowAsActionFlags(int actionEnum) {
        this.showAsAction = actionEnum;
        return this;
    }

    /**
     * Built once; checkable state at first call picks toggle or plain layout.
     */
    public final ImageButton getOrCreateActionView() {
        if (this.actionView == null) {
            ImageButton button;
            if (this.checkable) {
                FLToggleImageButton toggleButton = (FLToggleImageButton) View.inflate(this.context, LayoutRes.actionToggleButton, null);
                button = toggleButton;
                toggleButton.setChecked(this.checked);
            } else {
                button = (ImageButton) View.inflate(this.context, LayoutRes.actionButton, null);
            }
            button.setImageDrawable(getIcon());
            this.actionView = button;
            // The view id equals the item id, so views can be found by menu id.
            this.actionView.setId(this.itemId);
            this.actionView.setOnLongClickListener(new TitleLongClickListener(this));
        }
        return this.actionView;
    }

    public final MenuItem setActionView(View v) {
        // Throws ClassCastException unless the view is an ImageButton.
        this.actionView = (ImageButton) v;
        return this;
    }

    public final View getActionView() {
        return getOrCreateActionView();
    }

    @TargetApi(14)
    public final ActionProvider getActionProvider() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final MenuItem setActionView(int resId) {
        this.actionView = (ImageButton) View.inflate(this.context, resId, null);
        return this;
    }

    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final boolean expandActionView() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final boolean collapseActionView() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final boolean isActionViewExpanded() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void removeActionView() {
        // A detached view is kept and reused; only an attached one is dropped.
        if (this.actionView != null && this.actionView.getParent() != null) {
            ((ViewGroup) this.actionView.getParent()).removeView(this.actionView);
            this.actionView = null;
        }
    }
}
