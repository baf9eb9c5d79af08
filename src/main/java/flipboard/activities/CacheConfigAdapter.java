/*
 * Supplies the four rows of the cache settings list in CacheConfigActivity: a summary row at
 * position 0 and three settings rows below it. Row 0 reads the cache's size, item count and
 * directory from DownloadManager each time it is drawn. Rows 1 and 2 show the activity's
 * cacheLocation and cacheSize fields, so the activity must have set both before the list draws.
 * Row 3 only carries the clear-cache label.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.TextHost;
import flipboard.io.DownloadManager;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

import java.io.File;

final class CacheConfigAdapter extends BaseAdapter {
    final CacheConfigActivity activity;

    CacheConfigAdapter(CacheConfigActivity cacheconfigactivity) {
        activity = cacheconfigactivity;
    }

    public final int getCount() {
        // Fixed row count: one info row plus the location, size and clear rows, matching positions
        // 1 to 3 in getView's switch.
        return 4;
    }

    public final Object getItem(int i) {
        // There are no backing data objects; getView builds each row from its position alone.
        return null;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final int getViewTypeCount() {
        // Two layouts are in use, so the list recycles a view only into a row of the same type.
        // This lets getView reuse convertView without checking which layout it holds.
        return 2;
    }

    public final int getItemViewType(int i) {
        // Position 0 uses the cache_info layout; positions 1 to 3 share the settings_row layout.
        return i == 0 ? 0 : 1;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (i == 0) {
            if (view == null)
                view = activity.getLayoutInflater().inflate(LayoutRes.cache_info, null);
            // The total is the directory's size on disk plus the cache's own reported size. For
            // example, 10 MB on disk and 2 MB cached shows 12 MB.
            File file = DownloadManager.instance.cache.getDirectory();
            long cacheSize = DownloadManager.instance.cache.getSize();
            String cacheSizeText = TextUtil.formatFileSize(cacheSize);
            String itemCount = String.valueOf(DownloadManager.instance.cache.getItemCount());
            String totalSizeText = TextUtil.formatFileSize(AndroidUtil.getDirectorySize(file) + cacheSize);
            // The format takes three arguments in this order: cache size, item count, total size.
            String format = activity.getResources().getString(StringIds.cache_info_format);
            ((TextHost)view.findViewById(IdRes.cache_info_text)).setText(StringUtil.format(format, cacheSizeText, itemCount, totalSizeText));
        } else {
            if (view == null)
                view = activity.getLayoutInflater().inflate(LayoutRes.settings_row, null);
            TextHost title = (TextHost)view.findViewById(IdRes.row_title);
            TextHost subtitle = (TextHost)view.findViewById(IdRes.row_subtitle);
            switch (i) {
                case 1:
                    title.setText(activity.getResources().getString(StringIds.cache_location));
                    // Only the exact string "internal" picks the internal label; any other value
                    // shows the external one.
                    subtitle.setText(activity.getResources().getString(activity.cacheLocation.equals("internal") ? StringIds.cache_location_internal : StringIds.cache_location_external));
                    subtitle.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    title.setText(activity.getResources().getString(StringIds.cache_size));
                    subtitle.setText(activity.cacheSize);
                    subtitle.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    title.setText(activity.getResources().getString(StringIds.clear_cache));
                    break;
                default:
                    break;
            }
        }
        return view;
    }

}
