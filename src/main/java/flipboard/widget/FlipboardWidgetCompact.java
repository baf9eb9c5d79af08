/*
 * Supplies the small widget's views from a single layout. The placeholder build returns that
 * layout as inflated, and the full build hides the placeholder view inside it. Two boolean hooks
 * answer that this widget uses the compact layout and does not show the duplicate title.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;

/**
 * The small home-screen widget: the item's image and title with its author, and a refresh button.
 */
public class FlipboardWidgetCompact extends FlipboardWidget {
    @Override
    final RemoteViews buildPlaceholderViews(Context context, AppWidgetManager appWidgetManager, int id) {
        return new RemoteViews(context.getPackageName(), LayoutRes.widget_compact);
    }

    @Override
    final RemoteViews buildViews(Context context, AppWidgetManager appWidgetManager, int id) {
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes.widget_compact);
        // The placeholder build uses this same layout, so this visibility change is the only thing
        // that tells the two builds apart.
        views.setViewVisibility(IdRes.placeholder, View.GONE);
        return views;
    }

    @Override
    final boolean isCompactLayout() {
        return true;
    }

    @Override
    final boolean showsDuplicateTitle() {
        return false;
    }
}
