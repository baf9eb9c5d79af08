/*
 * Drives Flipboard-style home-screen widgets: broadcasts from the launcher or from the widget's
 * own refresh button become one background service start per widget id, and each start builds and
 * pushes a RemoteViews for that id. onReceive and onUpdate decide whether a start is a refresh,
 * and UpdateService recreates the concrete widget subclass by reflection and queues a
 * WidgetUpdateTask that calls updateWidget. updateWidget reads shared state on
 * FlipboardWidgetManager (section, cached content, update and refresh times, offline flag) and
 * writes some of it back. Subclasses supply the layouts and two layout flags through the abstract
 * methods at the end.
 */
package flipboard.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import flipboard.activities.ShareActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.io.CachedImage;
import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.SocialHelper;
import flipboard.util.StringUtil;
import flipboard.util.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Base provider for every widget layout; the no-argument constructor must stay reachable because
 * UpdateService instantiates subclasses by class name. The provider instance only carries the
 * refresh flag between onReceive and the onUpdate call that super.onReceive makes on it.
 */
public abstract class FlipboardWidget extends AppWidgetProvider {
    /**
     * Logger tagged "widget"; the update code below reports its errors through AppLog.MAIN
     * instead.
     */
    static final AppLog log = AppLog.getLogger("widget");
    /**
     * Set in onReceive before super.onReceive dispatches to onUpdate, which reads it and may set
     * it to true when the last refresh is more than twelve hours old.
     */
    boolean refresh;
    /**
     * Shared by every thread that formats a time, so formatTime locks on it because
     * SimpleDateFormat is not thread-safe; gives weekday plus clock time for items from another
     * day.
     */
    private static final SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEE hh:mm a");
    /**
     * Clock-time-only pattern used when the item falls on the same day of the month as now; locked
     * the same way as dayDateFormat.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

    /**
     * Background service that receives one start per widget id and hands the drawing work to the
     * FlipboardManager background executor, so no RemoteViews are built on the main thread.
     */
    public static class UpdateService extends Service {
        /**
         * Incremented under the service's own monitor on every start, including starts with a null
         * intent.
         */
        int startCount;

        @Override
        public void onCreate() {
        }

        /**
         * Reads the widget id (default -1), the concrete widget class name, and the refresh and
         * keepCurrentItem flags from the intent, then queues the update; on a null intent or any
         * failure it only queues a stop.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The counter is updated under the lock because starts arrive on the main thread while
            // the queued tasks run on background threads.
            synchronized (this) {
                startCount++;
            }
            // The system can restart a service with a null intent, and there is then nothing to
            // draw, so the service only arranges to stop.
            if (intent == null) {
                scheduleStop();
            } else {
                int id = intent.getIntExtra("id", -1);
                String widgetName = intent.getStringExtra("widget");
                boolean refresh = intent.getBooleanExtra("refresh", false);
                boolean hasCachedItem = intent.getBooleanExtra("keepCurrentItem", false);
                try {
                    // Needs the class name put in by onUpdate or onAppWidgetOptionsChanged; a null
                    // or unknown name, or a class without a public no-argument constructor, throws
                    // here and falls into the catch below.
                    FlipboardWidget w = (FlipboardWidget) Class.forName(widgetName).newInstance();
                    // The task gets this service so that it can stop it afterwards, plus a fresh
                    // widget instance whose refresh field is unused; the refresh decision travels
                    // in the boolean argument instead.
                    FlipboardManager.instance.executeBackground(new WidgetUpdateTask(this, w, id, refresh, hasCachedItem));
                } catch (Throwable e) {
                    AppLog.MAIN.error(e);
                    scheduleStop();
                }
            }
            // Returns the platform's integer start mode directly instead of a named constant.
            return 1;
        }

        /**
         * The stop is queued on the same background executor as the update tasks instead of
         * calling stopSelf here.
         */
        final void scheduleStop() {
            FlipboardManager.instance.executeBackground(new ServiceStopTask(this));
        }

        @Override
        public IBinder onBind(Intent intent) {
            // The service is only started, never bound.
            return null;
        }

        @Override
        public void onDestroy() {
        }
    }

    public FlipboardWidget() {
    }

    /**
     * Widget enabled: lets the manager set up its periodic updates.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        FlipboardWidgetManager.getInstance().scheduleUpdates();
    }

    /**
     * Starts UpdateService once per widget id, all carrying the same refresh decision. A refresh
     * requested by the user stamps lastUpdateTime; otherwise a refresh is forced when
     * lastRefreshTime is more than 43200000 ms (12 hours) ago. For example, with lastRefreshTime
     * at 08:00, an update at 19:00 keeps refresh false and one at 20:01 turns it true.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        FlipboardWidgetManager wm = FlipboardWidgetManager.getInstance();
        if (this.refresh) {
            wm.lastUpdateTime = System.currentTimeMillis();
        } else {
            this.refresh = wm.lastRefreshTime < System.currentTimeMillis() - 43200000;
        }
        int i = 0;
        while (i < appWidgetIds.length) {
            Intent updateIntent = new Intent(context, UpdateService.class);
            updateIntent.putExtra("id", appWidgetIds[i]);
            // The runtime subclass name, so the service rebuilds the same layout that received the
            // broadcast.
            updateIntent.putExtra("widget", getClass().getName());
            updateIntent.putExtra("refresh", this.refresh);
            context.startService(updateIntent);
            i++;
        }
    }

    /**
     * Resizing a widget redraws it without moving to a new item: keepCurrentItem makes
     * updateWidget reuse the manager's cached content, and with no refresh extra the service reads
     * refresh as false.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Intent updateIntent = new Intent(context, UpdateService.class);
        updateIntent.putExtra("id", appWidgetId);
        updateIntent.putExtra("widget", getClass().getName());
        updateIntent.putExtra("keepCurrentItem", true);
        context.startService(updateIntent);
    }

    /**
     * The refresh button broadcasts an action of the form APPWIDGET_UPDATE plus a timestamp, so
     * every PendingIntent stays distinct. Any such action is turned back into the plain update
     * action before super.onReceive, or the base class would not route it to onUpdate. The
     * options-changed action is excluded because it shares the same prefix.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!action.equals("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS")
                && action.startsWith("android.appwidget.action.APPWIDGET_UPDATE")) {
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            // The refresh extra is the string "true" set by the refresh button's intent, not a
            // boolean; a normal system update has no such extra and reads as false.
            boolean refresh = "true".equals(intent.getStringExtra("refresh"));
            // Must be set before super.onReceive, because that call runs onUpdate on this same
            // instance, and onUpdate reads the flag.
            this.refresh = refresh;
            if (refresh) {
                UsageEvent.logEvent("widget refresh");
                FlipboardWidgetManager.getInstance().onRefreshRequested();
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * After widgets are removed the manager reschedules its periodic updates.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        FlipboardWidgetManager.getInstance().scheduleUpdates();
    }

    /**
     * Loads the section and walks its items, keeping the upper-cased author name of each primary
     * item that has one, and stops once five are found. The first four become lines; the fifth
     * only signals that there are more. For example, seven items with authors give four names
     * joined by line breaks followed by a line with the widget_more string, while three items give
     * just three lines and no trailing text.
     */
    private static String buildTitleList(Section section, Context context) {
        ArrayList<String> titles = new ArrayList();
        section.loadItems();
        Iterator it = section.getItems().iterator();
        while (it.hasNext()) {
            FeedItem2 aside = ((FeedItem2) it.next()).getPrimaryItem();
            if (!(aside == null || aside.authorDisplayName == null)) {
                titles.add(aside.authorDisplayName.toUpperCase());
            }
            // Collection stops at five, one more than is shown, so the loop need not visit the
            // whole section.
            if (titles.size() == 5) {
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(4, titles.size()); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(titles.get(i));
        }
        if (titles.size() > 4) {
            sb.append('\n').append(context.getResources().getString(StringIds.widget_more));
        }
        return sb.toString();
    }

    /**
     * Fills one widget from the manager's state and pushes it to the AppWidgetManager. With the
     * manager not ready, or its section missing or not loaded, or no usable content, the
     * placeholder views go out instead and lastUpdateTime is cleared. Otherwise it picks an item,
     * fills the share, title, image, author and time views and click targets, and sends one full
     * update. The usage event is submitted on every path through the outer finally.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void updateWidget(Context context, AppWidgetManager appWidgetManager, FlipboardWidgetManager wm, int id, boolean refresh, boolean hasCachedItem) {
        UsageEvent event = new UsageEvent("appwidget");
        event.set("action", "update");
        try {
            if (FlipboardWidgetManager.isReady()) {
                Section section = wm.getSection();
                if (section == null || !section.isLoaded()) {
                    appWidgetManager.updateAppWidget(id, createDefaultViews(context, appWidgetManager, id));
                    wm.lastUpdateTime = 0;
                    // The offline flag is the inverse of connectivity, the same value computed
                    // later as !isConnected.
                    wm.offline = true ^ NetworkStatus.instance.isConnected();
                } else {
                    RemoteViews views = null;
                    // Cached content is reused only when the caller asked to keep the current item
                    // and the manager still holds one; every other update fetches anew, passing -1
                    // on refresh and 60000 otherwise.
                    WidgetContent content = wm.getContent(id);
                    if (content == null || !hasCachedItem) {
                        content = wm.fetchContent(section, refresh ? -1 : 60000, id);
                    }
                    if (content != null) {
                        // A failure while inflating the subclass layout is logged and treated as
                        // having no content, which sends the placeholder views through the check
                        // after this block.
                        try {
                            views = buildViews(context, appWidgetManager, id);
                        } catch (RuntimeException e) {
                            AppLog.MAIN.error(e);
                            content = null;
                        }
                        if (!(views == null || content == null)) {
                            // On a refresh the spinner is shown right away through a partial
                            // update, because preloading images below can take up to 90000; the
                            // same views object is switched back before the final full update.
                            if (refresh && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                views.setViewVisibility(IdRes.refresh, View.INVISIBLE);
                                views.setViewVisibility(IdRes.refresh_progress, View.VISIBLE);
                                appWidgetManager.partiallyUpdateAppWidget(id, views);
                            }
                            if (refresh) {
                                // A refresh also asks the user session for an update with 600000
                                // as its argument and records the refresh time that onUpdate
                                // compares against its twelve-hour limit.
                                FlipboardManager.instance.getUserSession().requestUpdate(600000);
                                wm.lastRefreshTime = System.currentTimeMillis();
                            }
                            event.setItem(content.item);
                            long preloadTimeout = refresh ? 90000 : 30000;
                            if (context != null) {
                                final FeedItem2 src = content.item;
                                final FeedItem2 reference = content.reference;
                                // Images are preloaded with a longer limit on refresh, 90000
                                // versus 30000, before both cached images are read back by URL;
                                // either read can come back null and has its own fallback below.
                                content.preloadImages(preloadTimeout);
                                CachedImage image = WidgetContent.loadImage(content.imageUrl);
                                final CachedImage authorImage = WidgetContent.loadImage(content.authorImageUrl);
                                // Share is handled only in non-compact layouts; in the others the
                                // share view is left as the layout defines it.
                                if (!isCompactLayout()) {
                                    SectionStore ss = FlipboardManager.instance.getUserSession();
                                    // The share button is hidden when the session has no share
                                    // targets or sharing is switched off globally.
                                    if (ss.getShareTargets() == null || ss.getShareTargets().isEmpty() || FlipboardManager.sharingDisabled) {
                                        views.setViewVisibility(IdRes.share, View.GONE);
                                    } else {
                                        Intent shareIntent = new Intent(context, ShareActivity.class);
                                        // The five reference strings come from SocialHelper's
                                        // bundle for this item and section, plus the item's
                                        // section and partner ids, so ShareActivity gets the item
                                        // without another lookup.
                                        Bundle billingInfo = SocialHelper.buildReferenceBundle(src, wm.getSection());
                                        shareIntent.putExtra("flipboard.extra.reference", billingInfo.getString("flipboard.extra.reference"));
                                        shareIntent.putExtra("flipboard.extra.reference.author", billingInfo.getString("flipboard.extra.reference.author"));
                                        shareIntent.putExtra("flipboard.extra.reference.link", billingInfo.getString("flipboard.extra.reference.link"));
                                        shareIntent.putExtra("flipboard.extra.reference.service", billingInfo.getString("flipboard.extra.reference.service"));
                                        shareIntent.putExtra("flipboard.extra.reference.title", billingInfo.getString("flipboard.extra.reference.title"));
                                        shareIntent.putExtra("flipboard.extra.magazine.share.item.section.id", src.sectionID);
                                        shareIntent.putExtra("flipboard.extra.magazine.share.item.partner.id", src.partnerID);
                                        views.setViewVisibility(IdRes.share, View.VISIBLE);
                                        views.setOnClickPendingIntent(IdRes.share, PendingIntent.getActivity(context, 0, shareIntent, 134217728));
                                    }
                                }
                                WidgetSize widgetSize;
                                Bitmap b;
                                StringBuilder sb;
                                // The try spans all view filling so that the delayed task in the
                                // finally block is scheduled even when a step throws; the
                                // exception still propagates to the caller afterwards.
                                try {
                                    RemoteViews remoteViews = views;
                                    remoteViews.setTextViewText(IdRes.title, src.title == null ? "" : src.title);
                                    widgetSize = getWidgetSize(appWidgetManager, id);
                                    if (widgetSize == WidgetSize.Large) {
                                        // Only the Large size shows the list of other authors from
                                        // the same section.
                                        remoteViews.setTextViewText(IdRes.more_titles, buildTitleList(section, context));
                                    }
                                    if (image != null) {
                                        PointF imageFocus = null;
                                        Image detailImage = src.getDetailImage();
                                        // a focal point may be given as "focus-<x>-<y>" in image pixels
                                        if (detailImage != null && detailImage.hints != null) {
                                            int index = detailImage.hints.indexOf("focus-");
                                            if (index >= 0) {
                                                try {
                                                    // Despite the names, the first search is for '-'
                                                    // (char 45), which ends x, and the second for ','
                                                    // (char 44), which ends y; with no comma, y runs to
                                                    // the end of the hints. For example, "focus-300-200"
                                                    // on a 600 by 400 image gives x=300/600=0.5 and
                                                    // y=200/400=0.5, a focus as a fraction of the image
                                                    // size.
                                                    int comma1 = detailImage.hints.indexOf(45, index + 6);
                                                    int comma2 = detailImage.hints.indexOf(44, comma1 + 1);
                                                    imageFocus = new PointF(((float) Integer.valueOf(detailImage.hints.substring(index + 6, comma1)).intValue()) / detailImage.width, ((float) Integer.valueOf(detailImage.hints.substring(comma1 + 1, comma2 < 0 ? detailImage.hints.length() : comma2)).intValue()) / detailImage.height);
                                                } catch (NumberFormatException e2) {
                                                    AppLog.MAIN.error(e2);
                                                }
                                            }
                                        }
                                        if (imageFocus != null) {
                                            int editedLocation;
                                            // Only when a focus exists and the short side is over
                                            // 400 px is the image cut to a square whose side is
                                            // the short side, centred on the focus and clamped
                                            // inside the image. For a 1000 by 500 image with focus
                                            // x 0.8, 800-250=550 is clamped to 1000-500=500,
                                            // giving the rect 500..1000 by 0..500. Square images
                                            // and small ones keep their full frame.
                                            if (image.getWidth() > image.getHeight() && image.getHeight() > 400) {
                                                editedLocation = Math.max(0, Math.min((int) ((((float) image.getWidth()) * imageFocus.x) - (image.getHeight() / 2)), image.getWidth() - image.getHeight()));
                                                image = image.crop(new Rect(editedLocation, 0, editedLocation + image.getHeight(), image.getHeight()), 1.0f);
                                            } else if (image.getWidth() < image.getHeight() && image.getWidth() > 400) {
                                                // The portrait case mirrors the landscape one along
                                                // y, clamping the top edge to between 0 and height
                                                // minus width.
                                                editedLocation = Math.max(0, Math.min((int) ((((float) image.getHeight()) * imageFocus.y) - (image.getWidth() / 2)), image.getHeight() - image.getWidth()));
                                                image = image.crop(new Rect(0, editedLocation, image.getWidth(), editedLocation + image.getWidth()), 1.0f);
                                            }
                                        }
                                        b = image.peekBitmap();
                                        // Bytes per pixel come from the already decoded bitmap
                                        // when there is one; otherwise 4 is assumed.
                                        int pixelDepth = b != null ? AndroidUtil.bytesPerPixel(b.getConfig()) : 4;
                                        // The memory budget is four bytes times the screen area,
                                        // with width capped at 320 and height at 480; a phone
                                        // larger than that in both directions gets
                                        // 4*320*480=614400 bytes.
                                        int maxPixels = 4 * (Math.min(320, context.getResources().getDisplayMetrics().widthPixels) * Math.min(480, context.getResources().getDisplayMetrics().heightPixels));
                                        if ((image.getWidth() * image.getHeight()) * pixelDepth > maxPixels) {
                                            // Both sides shrink by the square root of the size
                                            // ratio, so the area drops by the ratio itself. A 1000
                                            // by 1000 image at 4 bytes is 4000000 bytes;
                                            // sqrt(4000000)/sqrt(614400) is about 2.55, giving 391
                                            // by 391, about 611524 bytes, inside the budget.
                                            double scaleFactor = Math.sqrt((double) ((image.getWidth() * image.getHeight()) * pixelDepth)) / Math.sqrt((double) maxPixels);
                                            int newWidth = (int) (((double) image.getWidth()) / scaleFactor);
                                            int newHeight = (int) (((double) image.getHeight()) / scaleFactor);
                                            b = image.getScaledBitmap(newWidth, newHeight, true);
                                        } else {
                                            b = image.getBitmap();
                                        }
                                        if (b != null) {
                                            views.setImageViewBitmap(IdRes.image, b);
                                            float aspectRatio = image.getAspectRatio();
                                            // Aspect ratios above 0.7 use the wide overlays and
                                            // the rest the tall ones. Within each set,
                                            // useAltOverlays selects the alternate drawables, then
                                            // a compact layout wins over the Large size, which
                                            // wins over the default.
                                            if (aspectRatio > 0.7f) {
                                                remoteViews = views;
                                                remoteViews.setImageViewResource(IdRes.image_overlay, FlipboardManager.useAltOverlays ? isCompactLayout() ? DrawableIds.overlay_wide_compact_alt : widgetSize == WidgetSize.Large ? DrawableIds.overlay_wide_large_alt : DrawableIds.overlay_wide_alt : isCompactLayout() ? DrawableIds.overlay_wide_compact : widgetSize == WidgetSize.Large ? DrawableIds.overlay_wide_large : DrawableIds.overlay_wide);
                                            } else {
                                                remoteViews = views;
                                                remoteViews.setImageViewResource(IdRes.image_overlay, FlipboardManager.useAltOverlays ? isCompactLayout() ? DrawableIds.overlay_tall_compact_alt : widgetSize == WidgetSize.Large ? DrawableIds.overlay_tall_large_alt : DrawableIds.overlay_tall_alt : isCompactLayout() ? DrawableIds.overlay_tall_compact : widgetSize == WidgetSize.Large ? DrawableIds.overlay_tall_large : DrawableIds.overlay_tall);
                                            }
                                        } else {
                                            // A bitmap that cannot be decoded falls back to the
                                            // placeholder image under the alternate wide overlay,
                                            // and lastUpdateTime is cleared as on the other
                                            // fallback paths.
                                            views.setImageViewResource(IdRes.image_overlay, isCompactLayout() ? DrawableIds.overlay_wide_compact_alt : widgetSize == WidgetSize.Large ? DrawableIds.overlay_wide_large_alt : DrawableIds.overlay_wide_alt);
                                            views.setImageViewResource(IdRes.image, DrawableIds.image_placeholder);
                                            wm.lastUpdateTime = 0;
                                        }
                                    } else {
                                        // With no cached image at all, the placeholder uses the
                                        // alternate tall overlay instead of the wide one.
                                        views.setImageViewResource(IdRes.image_overlay, isCompactLayout() ? DrawableIds.overlay_tall_compact_alt : widgetSize == WidgetSize.Large ? DrawableIds.overlay_tall_large_alt : DrawableIds.overlay_tall_alt);
                                        views.setImageViewResource(IdRes.image, DrawableIds.image_placeholder);
                                        wm.lastUpdateTime = 0;
                                    }
                                    if (authorImage != null) {
                                        // Author images over 4096 pixels (64 by 64) are scaled so
                                        // that the longer side becomes 64 and the aspect ratio is
                                        // kept; a 200 by 100 image has scale 3.125 and becomes 64
                                        // by 32.
                                        if (authorImage.getWidth() * authorImage.getHeight() > 4096) {
                                            float scale = Math.max(authorImage.getWidth(), authorImage.getHeight()) / 64.0f;
                                            int newWidth = (int) (authorImage.getWidth() / scale);
                                            int newHeight = (int) (authorImage.getHeight() / scale);
                                            b = authorImage.getScaledBitmap(newWidth, newHeight, true);
                                        } else {
                                            b = authorImage.getBitmap();
                                        }
                                        if (b != null) {
                                            views.setImageViewBitmap(IdRes.author_image, b);
                                        } else {
                                            views.setImageViewResource(IdRes.author_image, DrawableIds.author_placeholder);
                                        }
                                    } else {
                                        views.setImageViewResource(IdRes.author_image, DrawableIds.author_placeholder);
                                    }
                                    if (src.authorDisplayName != null) {
                                        sb = new StringBuilder();
                                        sb.append(src.authorDisplayName);
                                        if (src.sourceLink != null) {
                                            sb.append(", ");
                                            String host = UrlUtil.getHost(src.sourceLink);
                                            if (host.startsWith("www.")) {
                                                host = host.substring(4);
                                            }
                                            sb.append(host);
                                        }
                                        views.setTextViewText(IdRes.attribution, sb.toString());
                                        if (reference != null) {
                                            sb = new StringBuilder();
                                            if (reference.authorDisplayName != null) {
                                                sb.append(StringUtil.format(context.getString(StringIds.via_format), reference.authorDisplayName));
                                            } else if (reference.authorUsername != null) {
                                                sb.append(StringUtil.format(context.getString(StringIds.via_format), reference.authorUsername));
                                            }
                                            if (sb.length() > 0) {
                                                sb.append(", ");
                                            }
                                            // dateCreated is multiplied by 1000 before formatting,
                                            // turning a count of seconds into the milliseconds
                                            // Date expects.
                                            sb.append(formatTime(reference.dateCreated * 1000));
                                            views.setTextViewText(IdRes.time, sb.toString());
                                        } else {
                                            views.setTextViewText(IdRes.time, formatTime(src.dateCreated * 1000));
                                        }
                                    } else if (reference != null) {
                                        sb = new StringBuilder();
                                        if (reference.authorDisplayName != null) {
                                            sb.append(reference.authorDisplayName);
                                        } else if (reference.authorUsername != null) {
                                            sb.append(reference.authorUsername);
                                        }
                                        if (sb.length() > 0) {
                                            sb.append(", ");
                                        }
                                        sb.append(formatTime(reference.dateCreated * 1000));
                                        views.setTextViewText(IdRes.time, sb.toString());
                                        if (src.title != null && src.title.equals(reference.text) && showsDuplicateTitle()) {
                                            views.setTextViewText(IdRes.title, "");
                                            views.setTextViewText(IdRes.attribution, src.title);
                                        } else if (reference.text != null) {
                                            views.setTextViewText(IdRes.attribution, reference.text);
                                        } else {
                                            views.setTextViewText(IdRes.attribution, "");
                                        }
                                    } else {
                                        views.setTextViewText(IdRes.attribution, "");
                                    }
                                    if (src != null) {
                                        Intent intent = new Intent(context, TOCActivity.class);
                                        // A unique action per build keeps this PendingIntent from
                                        // matching an earlier one, since PendingIntents are
                                        // matched on the intent without its extras, so the current
                                        // section and item extras are the ones delivered.
                                        intent.setAction("launch" + System.currentTimeMillis());
                                        intent.putExtra("appWidgetIds", new int[]{id});
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("launch_from", "widget");
                                        intent.putExtra("sid", section.getSectionId());
                                        intent.putExtra("item", src.id);
                                        views.setOnClickPendingIntent(IdRes.widget_root, PendingIntent.getActivity(context, 0, intent, 268435456));
                                    }
                                    // The refresh button broadcasts back to this same provider
                                    // class with only this widget's id; the timestamped action is
                                    // turned back into the plain update action by onReceive.
                                    Intent refreshIntent = new Intent(context, getClass());
                                    refreshIntent.putExtra("appWidgetIds", new int[]{id});
                                    refreshIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE" + System.currentTimeMillis());
                                    refreshIntent.putExtra("refresh", "true");
                                    views.setOnClickPendingIntent(IdRes.refresh, PendingIntent.getBroadcast(context, 0, refreshIntent, 134217728));
                                } finally {
                                    // Schedules DelayedRefreshTask with a delay of 10000, holding
                                    // both images; image here is the cropped version when a crop
                                    // happened above.
                                    FlipboardManager.instance.sharedTimer.schedule(new DelayedRefreshTask(this, image, authorImage), 10000);
                                }
                            }
                            // Restores the refresh button and hides the spinner shown earlier, so
                            // the full update below leaves the widget idle.
                            if (refresh && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                views.setViewVisibility(IdRes.refresh, View.VISIBLE);
                                views.setViewVisibility(IdRes.refresh_progress, View.INVISIBLE);
                            }
                            appWidgetManager.updateAppWidget(id, views);
                        }
                    }
                    // Reached when fetching failed or the layout could not be built; views that
                    // are null while content is set send no update from here.
                    if (content == null) {
                        appWidgetManager.updateAppWidget(id, createDefaultViews(context, appWidgetManager, id));
                        wm.lastUpdateTime = 0;
                        wm.offline = !NetworkStatus.instance.isConnected();
                    }
                }
            } else {
                appWidgetManager.updateAppWidget(id, createDefaultViews(context, appWidgetManager, id));
                wm.lastUpdateTime = 0;
            }
        } finally {
            event.submit();
        }
    }

    /**
     * Picks a size class from the minimum width and height the launcher reports. Before Jelly
     * Bean, or with no options, it answers Medium. Checks run in order: specific Sony model
     * prefixes always get MedLarge, then 400 by 450 is Large, 320 by 250 is MedLarge, a height
     * under 130 such as 250 by 100 is Small, and the rest, such as 400 by 150, is Medium.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static WidgetSize getWidgetSize(AppWidgetManager appWidgetManager, int id) {
        WidgetSize size = WidgetSize.Medium;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Bundle options = appWidgetManager.getAppWidgetOptions(id);
            if (options != null) {
                // A missing key reads as 0, which ends in Small because 0 is under 130.
                int minW = options.getInt("appWidgetMinWidth");
                int minH = options.getInt("appWidgetMinHeight");
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                String model = Build.MODEL.toLowerCase();
                if (manufacturer != null && manufacturer.equals("sony") && model != null && (model.startsWith("c660") || model.startsWith("c650"))) {
                    return WidgetSize.MedLarge;
                }
                if (minW > 380 && minH > 420) {
                    return WidgetSize.Large;
                }
                if (minW > 300 && minH > 200) {
                    return WidgetSize.MedLarge;
                }
                if (minH < 130) {
                    return WidgetSize.Small;
                }
                return WidgetSize.Medium;
            }
        }
        return size;
    }

    /**
     * Takes milliseconds since the epoch; only the day of the month of now and of the item are
     * compared, and when they differ the weekday is added before the time.
     */
    private static String formatTime(long time) {
        Date nowDate = new Date();
        Date itemDate = new Date(time);
        if (nowDate.getDate() != itemDate.getDate()) {
            String format;
            synchronized (dayDateFormat) {
                format = dayDateFormat.format(itemDate);
            }
            return format;
        }
        String format2;
        synchronized (timeFormat) {
            format2 = timeFormat.format(itemDate);
        }
        return format2;
    }

    /**
     * Placeholder shown when there is nothing to draw. Tapping anywhere opens TOCActivity with
     * this widget's id and no section or item, made unique by a timestamped action the same way as
     * the item click.
     */
    private RemoteViews createDefaultViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildPlaceholderViews(context, appWidgetManager, appWidgetId);
        Intent startActivityIntent = new Intent(context, TOCActivity.class);
        startActivityIntent.setAction("launch" + System.currentTimeMillis());
        startActivityIntent.putExtra("appWidgetIds", new int[]{appWidgetId});
        startActivityIntent.putExtra("launch_from", "widget");
        views.setOnClickPendingIntent(IdRes.widget_root, PendingIntent.getActivity(context, 0, startActivityIntent, 0));
        views.setViewVisibility(IdRes.placeholder, View.VISIBLE);
        return views;
    }

    /**
     * Subclass layout for the placeholder state; createDefaultViews adds the click target and
     * makes the placeholder view visible.
     */
    abstract RemoteViews buildPlaceholderViews(Context context, AppWidgetManager appWidgetManager, int i);

    /**
     * Subclass layout for a filled widget; it must contain every view id that updateWidget sets,
     * and a RuntimeException thrown here makes updateWidget fall back to the placeholder.
     */
    abstract RemoteViews buildViews(Context context, AppWidgetManager appWidgetManager, int i);

    /**
     * True for layouts that skip the share button and use the compact overlay drawables.
     */
    abstract boolean isCompactLayout();

    /**
     * When true, an item with no author whose title equals its reference text shows that text
     * once, as attribution, with the title blanked.
     */
    abstract boolean showsDuplicateTitle();
}
