package flipboard.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps what the home-screen widgets show: each widget shows one item of the user's cover stories
 * at a time and moves on to the next at every update. Updates come on the interval the user picked
 * (none, hourly or every six hours), or when the user asks for a refresh.
 */
public final class FlipboardWidgetManager {
    private static FlipboardWidgetManager instance;
    /**
     * The widget providers of the app.
     */
    static final Class<?>[] PROVIDERS = {FlipboardWidgetLarge.class, FlipboardWidgetCompact.class};
    static final long DEFAULT_UPDATE_INTERVAL = 60L * 60 * 1000;

    public volatile long lastUpdateTime;
    public volatile long lastRefreshTime;
    public volatile boolean offline;
    private final Map<Integer, WidgetContent> contents = new ConcurrentHashMap<Integer, WidgetContent>();

    public static synchronized FlipboardWidgetManager getInstance() {
        if (instance == null) {
            instance = new FlipboardWidgetManager();
        }
        return instance;
    }

    /**
     * True once the user's sections have loaded.
     */
    public static boolean isReady() {
        FlipboardManager manager = FlipboardManager.instance;
        return manager != null && manager.getUserSession() != null && manager.getUserSession().isReady();
    }

    /**
     * The section the widgets show: the cover stories, or else the first section.
     */
    public final Section getSection() {
        SectionStore store = FlipboardManager.instance.getUserSession();
        Section section = store.getSectionById(Section.COVER_STORIES_PATH);
        if (section == null && !store.sections.isEmpty()) {
            section = store.sections.get(0);
        }
        return section;
    }

    public final WidgetContent getContent(int id) {
        return contents.get(id);
    }

    /**
     * What the widget shows next: the content it has when that was picked less than maxAge ago, else
     * the next item of the section with a title and an image. A negative maxAge always moves on.
     */
    public final WidgetContent fetchContent(Section section, long maxAge, int id) {
        WidgetContent current = contents.get(id);
        if (current != null && maxAge >= 0 && System.currentTimeMillis() - current.time < maxAge) {
            return current;
        }
        List<FeedItem2> items = section.loadItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        int start = 0;
        if (current != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == current.item || items.get(i) == current.reference
                        || (items.get(i).id != null && items.get(i).id.equals(current.item.id))) {
                    start = i + 1;
                    break;
                }
            }
        }
        for (int n = 0; n < items.size(); n++) {
            FeedItem2 candidate = items.get((start + n) % items.size());
            if (WidgetContent.canShow(candidate)) {
                WidgetContent content = new WidgetContent(candidate);
                contents.put(id, content);
                return content;
            }
        }
        return null;
    }

    /**
     * The user asked for fresh content: the widgets start again from the section's newest item.
     */
    public final void onRefreshRequested() {
        contents.clear();
    }

    /**
     * The time between updates in milliseconds; 0 means never.
     */
    public final long getUpdateInterval() {
        return FlipboardManager.instance.prefs.getLong("widget_update_interval", DEFAULT_UPDATE_INTERVAL);
    }

    public final void setUpdateInterval(long interval) {
        AndroidUtil.apply(FlipboardManager.instance.prefs.edit().putLong("widget_update_interval", interval));
    }

    /**
     * Sets the alarm that updates the widgets on the chosen interval, or cancels it when there are
     * no widgets or the interval is 0.
     */
    public final void scheduleUpdates() {
        Context context = FlipboardManager.instance.getContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        long interval = getUpdateInterval();
        for (Class<?> provider : PROVIDERS) {
            int[] ids = widgets.getAppWidgetIds(new ComponentName(context, provider));
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, updateIntent(context, provider, ids), PendingIntent.FLAG_UPDATE_CURRENT);
            alarms.cancel(pending);
            if (interval > 0 && ids != null && ids.length > 0) {
                alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pending);
            }
        }
    }

    /**
     * Updates every widget now.
     */
    public final void updateWidgets() {
        Context context = FlipboardManager.instance.getContext();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            int[] ids = widgets.getAppWidgetIds(new ComponentName(context, provider));
            if (ids != null && ids.length > 0) {
                context.sendBroadcast(updateIntent(context, provider, ids));
            }
        }
    }

    private static Intent updateIntent(Context context, Class<?> provider, int[] ids) {
        Intent intent = new Intent(context, provider);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        return intent;
    }
}
