/*
 * Main-thread task run after a successful reservation. It stores the returned short URL on the
 * fragment and maps it back to its long URL. ShortUrlReadyTask later consumes that mapping when an
 * upload returns the same short URL. If a view exists, it hides the progress and refreshes the
 * view.
 */
package flipboard.activities;

import android.view.View;
import android.widget.TextView;

import flipboard.app.IdRes;
import flipboard.json.JsonMap;

import java.util.HashMap;

final class ReserveUrlSuccessTask implements Runnable {
    final ReserveUrlCallback parent;
    final JsonMap response;

    ReserveUrlSuccessTask(ReserveUrlCallback reserveUrlCallback, JsonMap jsonMap) {
        parent = reserveUrlCallback;
        response = jsonMap;
    }

    @Override
    public final void run() {
        parent.fragment.shortUrl = response.getString("result");
        // The map is created lazily on the first reservation.
        if (parent.fragment.shortUrls == null) {
            parent.fragment.shortUrls = new HashMap();
        }
        parent.fragment.shortUrls.put(parent.fragment.shortUrl, parent.longUrl);
        View view = parent.fragment.getView();
        if (view != null) {
            view.findViewById(IdRes.reserve_url_progress).setVisibility(View.GONE);
            parent.fragment.refreshView(view);
            TextView textView = (TextView) view.findViewById(IdRes.share_text);
            // Only for the twitter service id is the short URL appended to the share text,
            // preceded by a space.
            if ("twitter".equals(parent.fragment.serviceId)) {
                textView.append(" " + parent.fragment.shortUrl);
            }
        }
    }
}
