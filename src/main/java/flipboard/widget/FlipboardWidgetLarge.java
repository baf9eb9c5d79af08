/*
 * Supplies the large widget's views from a single layout, hiding the placeholder view once the
 * full views are built. Its layout hooks answer as a non-compact widget that does show the
 * duplicate title. It mirrors the compact widget and differs only in its layout resource and these
 * two answers.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;

/**
 * The big home-screen widget: the item's image, title, author line, and share and refresh buttons.
 */
public class FlipboardWidgetLarge extends FlipboardWidget {
    @Override
    final RemoteViews buildPlaceholderViews(Context context, AppWidgetManager appWidgetManager, int id) {
        return new RemoteViews(context.getPackageName(), LayoutRes.widget_large);
    }

    @Override
    final RemoteViews buildViews(Context context, AppWidgetManager appWidgetManager, int id) {
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes.widget_large);
        // The placeholder view belongs to the same layout, so it stays visible unless it is hidden
        // here.
        views.setViewVisibility(IdRes.placeholder, View.GONE);
        return views;
    }

    @Override
    final boolean isCompactLayout() {
        return false;
    }

    /**
     * The title and the attribution line are both shown, so a title that repeats the passing
     * item's text would appear twice.
     */
    @Override
    final boolean showsDuplicateTitle() {
        return true;
    }
}
