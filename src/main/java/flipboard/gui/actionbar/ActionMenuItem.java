/*
 * Implements Android's MenuItem over plain fields: ids, title, icon, check state, visibility,
 * show-as-action flag and a click listener. The item can lazily build one ImageButton to stand in
 * the bar, a toggle button when checkable. That button's image is a drawable made from the icon
 * plus an optional title, relative age and count badge, drawn by the nested LabelDrawable. Setters
 * that change what that drawable shows call refreshActionView, so a button already built is
 * redrawn; most other setters only store the value. performClick passes the item to its listener,
 * and many of the less used MenuItem calls throw UnsupportedOperationException.
 */
package flipboard.gui.actionbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import flipboard.app.LayoutRes;
import flipboard.gui.FLToggleImageButton;
import flipboard.util.TextUtil;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActionMenuItem implements MenuItem {
    /**
     * Built lazily by getOrCreateActionView or supplied through setActionView. It is null until
     * then and again after removeActionView, and refreshActionView and setCheckedState touch it
     * only while it is set.
     */
    ImageButton actionView;
    int groupId;
    int itemId;
    int order;
    CharSequence title;
    Drawable icon;
    /**
     * 0 means no resource. getIcon loads it only while icon is null and then keeps the drawable in
     * icon.
     */
    int iconResId;
    char alphabeticShortcut;
    char numericShortcut;
    Context context;
    Intent intent;
    /**
     * Items default to showing as actions; insertItem resets this to never.
     */
    int showAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
    boolean enabled = true;
    boolean visible = true;
    /**
     * Read when the view is first built: true inflates a toggle button, false a plain one.
     * setCheckedState ignores changes while it is false.
     */
    boolean checkable;
    boolean checked;
    /**
     * Set by both setClickListener and setOnMenuItemClickListener; null makes performClick return
     * false.
     */
    private OnMenuItemClickListener clickListener;
    /**
     * Whether choosing the item closes the popup it was chosen from.
     */
    boolean dismissOnClick = true;
    /**
     * Count drawn on the action's icon; 0 draws none.
     */
    int badge;
    /**
     * Whether the action shows its title beside its icon.
     */
    boolean showTitle;
    /**
     * Whether the icon is drawn in the colour of the bar, like the bar's own icons.
     */
    boolean styledIcon;
    /**
     * Time (ms) whose age the action shows beside its icon; 0 for none.
     */
    long timestamp;
    /**
     * Whether the bar holding the action is dark, set by the bar before it builds the view.
     */
    boolean darkBar;

    public ActionMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
        this.context = context;
    }

    /**
     * Returns the listener's own result, or false when no listener is set.
     */
    public final boolean performClick() {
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

    /**
     * The id is resolved to text at once through the context.
     */
    public final MenuItem setTitle(int resId) {
        this.title = this.context.getString(resId);
        return this;
    }

    public final CharSequence getTitle() {
        return this.title;
    }

    /**
     * A condensed title is not kept; getTitleCondensed returns the full title.
     */
    public final MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    public final CharSequence getTitleCondensed() {
        return this.title;
    }

    public final ActionMenuItem setIconRes(int resId) {
        this.iconResId = resId;
        refreshActionView();
        return this;
    }

    public final ActionMenuItem setIcon(Drawable icon) {
        this.icon = icon;
        refreshActionView();
        return this;
    }

    public final ActionMenuItem setIcon(int resId) {
        return setIconRes(resId);
    }

    /**
     * The title is drawn only when it is also non-null.
     */
    public final ActionMenuItem withShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        refreshActionView();
        return this;
    }

    /**
     * Shows a count on the icon, such as the number of comments of an item; 0 shows none.
     */
    public final ActionMenuItem setBadge(int count) {
        this.badge = count;
        refreshActionView();
        return this;
    }

    /**
     * Draws the icon in the colour of the bar, as the bar's own icons are.
     */
    public final ActionMenuItem applyIconStyle() {
        this.styledIcon = true;
        refreshActionView();
        return this;
    }

    /**
     * Shows how long ago the given time (ms) was, beside the icon.
     */
    public final ActionMenuItem withTimestamp(long time) {
        this.timestamp = time;
        refreshActionView();
        return this;
    }

    /**
     * Redraws only on a real change, since each redraw builds a new drawable. The flag picks white
     * or black for the styled icon tint and for the label.
     */
    final void setDarkBar(boolean dark) {
        if (this.darkBar != dark) {
            this.darkBar = dark;
            refreshActionView();
        }
    }

    /**
     * A view not yet built needs no update, because getOrCreateActionView calls getActionDrawable
     * itself when it builds one.
     */
    private void refreshActionView() {
        if (this.actionView != null) {
            this.actionView.setImageDrawable(getActionDrawable());
        }
    }

    /**
     * The icon, wrapped with the title, age and badge when the item shows any of them.
     */
    private Drawable getActionDrawable() {
        Drawable drawable = getIcon();
        if (drawable != null && this.styledIcon) {
            // mutate gives this drawable its own state, so the colour filter does not reach other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(getBarColor(), PorterDuff.Mode.SRC_IN);
        }
        String label = null;
        if (this.showTitle && this.title != null) {
            label = this.title.toString();
        }
        // Only a positive time adds an age. With both parts the label is the title, one space,
        // then the short relative age from TextUtil.
        if (this.timestamp > 0) {
            String age = TextUtil.formatRelativeTimeShort(this.context, this.timestamp).toString();
            label = label != null ? label + " " + age : age;
        }
        // With no label and a badge of 0 or less, the bare icon is returned, which may be null; a
        // negative badge counts as none.
        if (label == null && this.badge <= 0) {
            return drawable;
        }
        // The badge text is the decimal count; for example, 12 gives "12".
        return new LabelDrawable(this.context, drawable, label, this.badge > 0 ? String.valueOf(this.badge) : null, getBarColor());
    }

    private int getBarColor() {
        return this.darkBar ? Color.WHITE : Color.BLACK;
    }

    /**
     * Loads the resource on first use and caches it. Returns null when neither a drawable nor a
     * resource id was set.
     */
    public final Drawable getIcon() {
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

    /**
     * Only matters before the view is built; a view already built keeps the button type it was
     * inflated with.
     */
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

    /**
     * Goes through setCheckedState, so it has no effect unless the item is checkable.
     */
    public final MenuItem setChecked(boolean checked) {
        return setCheckedState(checked);
    }

    /**
     * The cast relies on the view having been inflated as a toggle, which getOrCreateActionView
     * does when checkable was already true.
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

    /**
     * A hidden item shows neither in the bar nor in the overflow popup; the bar takes the change
     * at its next refreshMenu.
     */
    public final MenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Same as setEnabled, but returns this type for chaining.
     */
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

    /**
     * Chainable twin of setOnMenuItemClickListener; both write the same field.
     */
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
     * Stores the flag only; unlike setShowAsActionFlags it returns nothing, so it cannot be
     * chained.
     */
    public final void setShowAsAction(int actionEnum) {
        this.showAsAction = actionEnum;
    }

    public final MenuItem setShowAsActionFlags(int actionEnum) {
        this.showAsAction = actionEnum;
        return this;
    }

    /**
     * Built once and then reused. The button type is fixed by checkable at the first call, the
     * view's id is set to itemId, and a long press shows the title.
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
            button.setImageDrawable(getActionDrawable());
            this.actionView = button;
            this.actionView.setId(this.itemId);
            this.actionView.setOnLongClickListener(new TitleLongClickListener(this));
        }
        return this.actionView;
    }

    /**
     * v must be an ImageButton or null, since the cast throws otherwise; it replaces any view
     * built before.
     */
    public final MenuItem setActionView(View v) {
        this.actionView = (ImageButton) v;
        return this;
    }

    /**
     * Builds the view on demand rather than returning a stored null.
     */
    public final View getActionView() {
        return getOrCreateActionView();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final ActionProvider getActionProvider() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The inflated layout's root must be an ImageButton for the cast to succeed.
     */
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

    /**
     * The icon of an action with, as the item asks, a label (its title or age) beside it and a
     * count badge on the icon's top right corner.
     */
    private static final class LabelDrawable extends Drawable {
        private final Drawable icon;
        private final String label;
        private final String badge;
        private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Space between icon and label in pixels, 6dp; for example, density 2 gives 12.
         */
        private final int gap;
        private final float badgeRadius;

        LabelDrawable(Context context, Drawable icon, String label, String badge, int textColor) {
            this.icon = icon;
            this.label = label;
            this.badge = badge;
            float density = context.getResources().getDisplayMetrics().density;
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            this.gap = Math.round(6 * density);
            this.labelPaint.setColor(textColor);
            // Text sizes use scaledDensity so they follow the user's font scale: 14sp for the
            // label, 10sp for the badge.
            this.labelPaint.setTextSize(14 * scaledDensity);
            this.badgePaint.setColor(Color.RED);
            this.badgeTextPaint.setColor(Color.WHITE);
            this.badgeTextPaint.setTextSize(10 * scaledDensity);
            this.badgeTextPaint.setFakeBoldText(true);
            this.badgeTextPaint.setTextAlign(Paint.Align.CENTER);
            // The radius is at least 8dp, or half the badge text width plus 6dp of padding when
            // that is larger. At density 2, a badge text 30px wide gives max(16, (30+12)/2) = 21.
            this.badgeRadius = Math.max(8 * density, (this.badgeTextPaint.measureText(badge != null ? badge : "") + 6 * density) / 2);
        }

        /**
         * A missing icon, or an intrinsic size of -1 (no size), counts as 0.
         */
        private int getIconWidth() {
            return this.icon != null ? Math.max(0, this.icon.getIntrinsicWidth()) : 0;
        }

        private int getIconHeight() {
            return this.icon != null ? Math.max(0, this.icon.getIntrinsicHeight()) : 0;
        }

        @Override
        public int getIntrinsicWidth() {
            int width = getIconWidth();
            if (this.label != null) {
                // The gap is added only when the icon has width. Example: icon 48, gap 12 and a
                // label measuring 40.3 give 48 + 12 + 41 = 101.
                width += (width > 0 ? this.gap : 0) + (int) Math.ceil(this.labelPaint.measureText(this.label));
            }
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            Paint.FontMetrics metrics = this.labelPaint.getFontMetrics();
            // ascent is negative, so descent minus ascent is the full text height.
            int labelHeight = this.label != null ? (int) Math.ceil(metrics.descent - metrics.ascent) : 0;
            return Math.max(getIconHeight(), labelHeight);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int iconWidth = getIconWidth();
            int iconHeight = getIconHeight();
            // Centres the icon vertically in the bounds; integer division drops half pixels.
            int iconTop = bounds.top + (bounds.height() - iconHeight) / 2;
            if (this.icon != null) {
                this.icon.setBounds(bounds.left, iconTop, bounds.left + iconWidth, iconTop + iconHeight);
                this.icon.draw(canvas);
            }
            if (this.label != null) {
                Paint.FontMetrics metrics = this.labelPaint.getFontMetrics();
                float x = bounds.left + iconWidth + (iconWidth > 0 ? this.gap : 0);
                // Moves the baseline so the text box is centred: with ascent -28 and descent 7,
                // the baseline sits 10.5 below the centre.
                float y = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
                canvas.drawText(this.label, x, y, this.labelPaint);
            }
            if (this.badge != null) {
                // Keeps the circle inside the icon's right edge and never left of bounds.left.
                // Icon width 48 with radius 16 gives cx = left + 32; with no icon, cx = left +
                // radius.
                float cx = bounds.left + Math.max(iconWidth, 2 * this.badgeRadius) - this.badgeRadius;
                // The circle's top edge meets the top of the icon or of the bounds, whichever is
                // lower.
                float cy = Math.max(bounds.top, iconTop) + this.badgeRadius;
                canvas.drawCircle(cx, cy, this.badgeRadius, this.badgePaint);
                Paint.FontMetrics metrics = this.badgeTextPaint.getFontMetrics();
                canvas.drawText(this.badge, cx, cy - (metrics.ascent + metrics.descent) / 2, this.badgeTextPaint);
            }
        }

        @Override
        public boolean isStateful() {
            // State is forwarded to the icon so its state-dependent images, such as pressed, still
            // change inside the wrapper.
            return this.icon != null && this.icon.isStateful();
        }

        @Override
        protected boolean onStateChange(int[] state) {
            if (this.icon != null && this.icon.setState(state)) {
                invalidateSelf();
                return true;
            }
            return false;
        }

        /**
         * Applies to the icon, the label, the badge circle and the badge text alike.
         */
        @Override
        public void setAlpha(int alpha) {
            if (this.icon != null) {
                this.icon.setAlpha(alpha);
            }
            this.labelPaint.setAlpha(alpha);
            this.badgePaint.setAlpha(alpha);
            this.badgeTextPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            if (this.icon != null) {
                this.icon.setColorFilter(filter);
            }
            this.labelPaint.setColorFilter(filter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the text and circle leave transparent pixels around them.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Only a view that has a parent is detached and forgotten; a view with no parent stays. After
     * removal, the next getOrCreateActionView builds a new view.
     */
    public final void removeActionView() {
        if (this.actionView != null && this.actionView.getParent() != null) {
            ((ViewGroup) this.actionView.getParent()).removeView(this.actionView);
            this.actionView = null;
        }
    }
}
