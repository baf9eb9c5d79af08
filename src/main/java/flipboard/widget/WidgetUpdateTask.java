package flipboard.widget;

import android.appwidget.AppWidgetManager;

/**
 * Draws one widget in the background, then lets the update service stop if nothing else is left
 * for it.
 */
final class WidgetUpdateTask implements Runnable {
    final FlipboardWidget.UpdateService service;
    final FlipboardWidget widget;
    final int id;
    final boolean refresh;
    final boolean hasCachedItem;

    WidgetUpdateTask(FlipboardWidget.UpdateService service, FlipboardWidget widget, int id, boolean refresh, boolean hasCachedItem) {
        this.service = service;
        this.widget = widget;
        this.id = id;
        this.refresh = refresh;
        this.hasCachedItem = hasCachedItem;
    }

    @Override
    public final void run() {
        try {
            widget.updateWidget(service, AppWidgetManager.getInstance(service), FlipboardWidgetManager.getInstance(), id, refresh, hasCachedItem);
        } finally {
            service.scheduleStop();
        }
    }
}
