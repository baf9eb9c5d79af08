/*
 * Lays out category tiles as equal squares in a grid centred in the view, with rows and columns
 * fixed at construction from orientation and screen size. FirstRunPage fills it through
 * addCategoryItem, which inflates a tile, labels it and styles it through bindCategoryView. That
 * static method sets the check mark, text colour and icon tint for the selected or unselected
 * state using only the views passed in. onMeasure sizes every child to one square, and onLayout
 * places them row by row from the corner of the centred block.
 */
package flipboard.gui.firstrun;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.activities.FirstRunActivity;
import flipboard.app.ColorResources;
import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLStaticTextView;
import flipboard.model.Category;

/**
 * Shows a grid of category names and icons for a user to choose from.
 */
public class SelectCategoriesGrid extends ViewGroup {
    /**
     * Color filter that desaturates and fades the icons of
     * categories that are not selected.
     */
    private static ColorMatrixColorFilter unselectedFilter;
    /**
     * Read in onMeasure and reused by onLayout, so layout depends on measure having run.
     */
    private int spacing;
    /**
     * Fixed in the constructor; onMeasure divides the space by these counts, and onLayout wraps
     * children after each `columns` items.
     */
    private int rows;
    private int columns;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public SelectCategoriesGrid(Context context, AttributeSet attr) {
        super(context, attr);

        // Saturation 0 turns the icon grey, then postConcat applies the fade, scaling alpha to
        // 0.6. The shared static is rebuilt with the same matrix on each construction.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrix fade = new ColorMatrix();
        fade.setScale(1, 1, 1, 0.6f);
        cm.postConcat(fade);
        unselectedFilter = new ColorMatrixColorFilter(cm);

        // smallestScreenWidthDp only exists from API 13, so the large-screen case is skipped on
        // older devices.
        boolean isSamsungOrGBA = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2;

        // Landscape uses 3 rows of 6, large screens 5 rows of 4, everything else 3 rows of 3.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.rows = 3;
            this.columns = 6;
        } else if (!isSamsungOrGBA && context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            this.rows = 5;
            this.columns = 4;
        } else {
            this.rows = 3;
            this.columns = 3;
        }
    }

    /**
     * Add a category item
     */
    public final void addCategoryItem(Category category, boolean isSelected) {
        // The context must be a FirstRunActivity, which supplies the displayed title.
        FirstRunActivity activity = (FirstRunActivity) getContext();

        View categoryLayout = inflate(getContext(), LayoutRes.first_run_category_item, null);
        categoryLayout.setTag(category);

        // Derives a missing active icon name from the mask name by replacing every "mask", so
        // "news-mask.png" becomes "news-active.png"; this changes the Category object itself.
        if (category.activeIcon == null && category.maskIcon != null) {
            category.activeIcon = category.maskIcon.replace("mask", "active");
        }

        FLStaticTextView labelView = (FLStaticTextView) categoryLayout.findViewById(IdRes.category_label);
        labelView.setText(activity.getCategoryTitle(category.title));

        addView(categoryLayout);
        bindCategoryView(activity, categoryLayout, labelView, category, isSelected);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void bindCategoryView(Context context, View categoryLayout, FLStaticTextView labelView, Category category, boolean isSelected) {
        final Resources resources = context.getResources();
        ImageView selectView = (ImageView) categoryLayout.findViewById(IdRes.category_check);
        // Selected tiles show the check image and the selected text colour; unselected tiles clear
        // the check.
        if (isSelected) {
            selectView.setImageResource(DrawableIds.category_selected);
            labelView.setTextColor(resources.getColor(ColorResources.category_text_selected));
        } else {
            selectView.setImageDrawable(null);
            labelView.setTextColor(resources.getColor(ColorResources.category_text));
        }

        ImageView icon = (ImageView) categoryLayout.findViewById(IdRes.category_icon);

        // Drawable name: dashes become underscores and the 4-character file extension is dropped.
        String mask = category.activeIcon != null ? category.activeIcon.replaceAll("-", "_").substring(0, category.activeIcon.length() - 4) : null;
        // With no activeIcon the icon and overlay are left untouched. Otherwise, as an example,
        // "news-active.png" maps to the drawable "news_active", since replacing dashes keeps the
        // length used by substring.
        if (mask != null) {
            View overlay = categoryLayout.findViewById(IdRes.category_overlay);
            if (isSelected) {
                // On API 11 to 16 the icon uses a software layer while the grey filter is applied
                // and no layer when it is cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    icon.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                icon.setColorFilter(null);
                overlay.setVisibility(View.INVISIBLE);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                icon.setColorFilter(unselectedFilter);
                overlay.setVisibility(View.VISIBLE);
            }
            // getIdentifier returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier(mask, "drawable", context.getPackageName());
            icon.setImageResource(resId);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: width 1000, spacing 10 and 3 columns give (1000 - 20) / 3 = 326. Height 900
        // with 3 rows gives 293, so every tile is 293 square.
        spacing = getResources().getDimensionPixelSize(DimenIds.category_grid_spacing);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        int sizeW = (w - spacing * (this.columns - 1)) / columns;
        int sizeH = (h - spacing * (this.rows - 1)) / rows;
        int size = Math.min(sizeH, sizeW);

        // EXACTLY forces every child to the same square, which onLayout relies on when it uses
        // child 0's size for all.
        int measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(measureSpec, measureSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Centres the whole block. Continuing the example, (1000 - 3 * 293 - 20) / 2 = 50. This
        // reads child 0, so at least one child must exist.
        int left = ((r - l) - (getChildAt(0).getMeasuredWidth() * this.columns) - ((this.columns - 1) * spacing)) / 2;
        int top = ((b - t) - (getChildAt(0).getMeasuredHeight() * this.rows) - ((this.rows - 1) * spacing)) / 2;
        for (int i = 0; i < count; i++) {
            // Row-major placement: with 3 columns, child 4 lands in column 1 of row 1.
            int x = i % this.columns;
            int y = i / this.columns;
            getChildAt(i).layout(left + x * (getChildAt(i).getMeasuredWidth() + spacing),
                    top + y * (getChildAt(i).getMeasuredHeight() + spacing),
                    left + x * (getChildAt(i).getMeasuredWidth() + spacing) + getChildAt(i).getMeasuredWidth(),
                    top + y * (getChildAt(i).getMeasuredHeight() + spacing) + getChildAt(i).getMeasuredHeight()
            );
        }
    }
}
