/*
 * Tracks whether the device is online and on wifi, and sends the app's HTTP requests through
 * Connectivity. The constructor installs both singletons and reads the state once; init and resume
 * start watching the system's connectivity broadcasts. refresh posts a notification to the main
 * thread only when the online or wifi flag changed. Connectivity counts who asks for monitoring,
 * so the receiver is registered once and removed when the last one stops. Its static helpers read
 * the download mode from the shared settings file, which decides whether automatic downloads wait
 * for wifi.
 */
package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import flipboard.app.FlipboardApplication;
import flipboard.util.AppLog;
import flipboard.util.Observable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Whether the device is online and on wifi, as the system reports it. Observers are told every
 * change on the main thread as (status, online, wifi). While the app is in the background the
 * status is paused: it stops watching the system until {@link #resume()}.
 */
public class NetworkStatus extends Observable<NetworkStatus, Boolean, Boolean> {
    static final AppLog log = AppLog.getLogger("network");

    public static NetworkStatus instance;

    final Context context;
    /**
     * Bound to the main looper, so notifications posted from any thread reach observers on the UI
     * thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so a value written by refresh is seen by readers on other threads without locking.
     */
    private volatile boolean connected;
    private volatile boolean wifi;
    private volatile boolean metered;
    private volatile boolean paused;

    public NetworkStatus(Context context) {
        // The application context is kept when there is one, so this long-lived object does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Both singletons are in place before the first refresh, so static helpers that look them
        // up already find them.
        instance = this;
        Connectivity.instance = new Connectivity(this);
        refresh();
    }

    /**
     * Starts watching the system's connectivity changes.
     */
    public static void init() {
        instance.refresh();
        Connectivity.instance.startMonitoring();
    }

    /**
     * Reads the current state from the system and tells the observers if it changed.
     */
    void refresh() {
        boolean nowConnected = false;
        boolean nowWifi = false;
        boolean nowMetered = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            nowConnected = info != null && info.isConnected();
            // A wired ethernet connection is treated like wifi.
            nowWifi = nowConnected && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
            // Before API 16 the system cannot tell, so any connection other than wifi or ethernet
            // counts as metered.
            nowMetered = nowConnected && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? manager.isActiveNetworkMetered() : !nowWifi);
        }
        // Only the online and wifi flags decide whether observers are told; a change in metered
        // alone is stored without a notification.
        boolean changed = nowConnected != connected || nowWifi != wifi;
        connected = nowConnected;
        wifi = nowWifi;
        metered = nowMetered;
        if (changed) {
            log.info("connected=%s wifi=%s metered=%s", nowConnected, nowWifi, nowMetered);
            final Boolean online = Boolean.valueOf(nowConnected);
            final Boolean onWifi = Boolean.valueOf(nowWifi);
            // The values are captured now, so each posted notification carries the state of its
            // own refresh even if a later refresh runs first.
            mainHandler.post(new ConnectivityNotifier(this, online, onWifi));
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifi() {
        return wifi;
    }

    /**
     * Whether the current connection costs the user by the byte.
     */
    public boolean isMetered() {
        return metered;
    }

    /**
     * Whether automatic downloads are kept to wifi by the download mode.
     */
    public boolean isWifiOnly() {
        return "enabled".equals(Connectivity.getDownloadMode());
    }

    /**
     * Off wifi with downloads kept to wifi: only what the user asks for should be sent.
     */
    public boolean isBandwidthLimited() {
        // Example: in "ondemand" mode off wifi this is false, while Connectivity.isRestricted is
        // true.
        return !wifi && isWifiOnly();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Stops watching the system while the app is in the background.
     */
    public synchronized void pause() {
        // The flag allows only one monitoring request between pause and resume, so repeated calls
        // do not unbalance the count.
        if (!paused) {
            paused = true;
            Connectivity.instance.stopMonitoring();
        }
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            Connectivity.instance.startMonitoring();
        }
        // Always refreshes, since changes that happened while paused were not observed.
        refresh();
    }

    /**
     * The clock that network timings are measured with.
     */
    public long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The body of a response; without one, an empty stream. A body that cannot be opened gives a
     * stream that fails on the first read, so the reader reports the error.
     */
    public InputStream streamFor(HttpRequest request, HttpResponse response) {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        try {
            InputStream in = entity.getContent();
            return in != null ? in : new ByteArrayInputStream(new byte[0]);
        } catch (final IOException e) {
            log.warn("cannot read the response of %s: %s", request.getRequestLine().getUri(), e);
            return new FailingInputStream(e);
        }
    }

    /**
     * Sends the app's HTTP requests and watches the system's connectivity broadcasts. Watching is
     * counted: it goes on while anyone (the app in the foreground, a bound remote client) asks for
     * it.
     */
    public static final class Connectivity {
        public static final String DOWNLOAD_MODE = "download_mode";

        public static Connectivity instance;

        /**
         * Country code the debug settings pretend to be in, or null.
         */
        public static volatile String locationOverride;

        final NetworkStatus status;
        final Set<String> trackedUrls = new LinkedHashSet<String>();
        /**
         * The number of callers that asked for monitoring; the receiver stays registered while it
         * is above zero.
         */
        private int monitors;
        private BroadcastReceiver receiver;

        Connectivity(NetworkStatus status) {
            this.status = status;
        }

        public static boolean isConnected() {
            // With no status object yet the device is assumed online, so requests are not refused
            // before start-up finishes.
            return NetworkStatus.instance == null || NetworkStatus.instance.isConnected();
        }

        /**
         * Whether automatic updates should wait: off wifi unless the download mode allows them.
         */
        public static boolean isRestricted() {
            NetworkStatus status = NetworkStatus.instance;
            // True off wifi in both "enabled" and "ondemand" modes; never on wifi, and never when
            // there is no status object.
            return status != null && !status.isWifi() && !"disabled".equals(getDownloadMode());
        }

        /**
         * "enabled" (downloads only on wifi), "ondemand" (off wifi only what is asked for) or
         * "disabled" (no restriction).
         */
        public static String getDownloadMode() {
            // With no stored value no restriction applies.
            return prefs().getString(DOWNLOAD_MODE, "disabled");
        }

        public static void setDownloadMode(String mode) {
            prefs().edit().putString(DOWNLOAD_MODE, mode).apply();
        }

        static SharedPreferences prefs() {
            // Before a NetworkStatus exists the application object supplies the context; both
            // paths read the same "flipboard_settings" file.
            Context context = NetworkStatus.instance != null ? NetworkStatus.instance.context : FlipboardApplication.instance;
            return context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        }

        /**
         * Sends a request. A buffered response has its body read already, so its connection is
         * free at once; otherwise the caller must close the body stream.
         *
         * @throws FlapException when offline or when the server cannot be reached
         */
        public static HttpResponse execute(HttpRequest request, HttpContext context, boolean buffered) throws FlapException {
            if (!isConnected()) {
                // Refused before anything is sent when the status reports no connection.
                throw new FlapException("No network connection");
            }
            try {
                // A fresh context is made for each request that comes without one.
                HttpResponse response = NetworkManager.instance.execute(request, context != null ? context : new BasicHttpContext());
                HttpEntity entity = response.getEntity();
                if (buffered && entity != null) {
                    // The buffered copy holds the whole body in memory, and consuming the original
                    // releases the connection, so a large body is read in full before this
                    // returns.
                    response.setEntity(new BufferedHttpEntity(entity));
                    EntityUtils.consume(entity);
                }
                return response;
            } catch (IOException e) {
                log.warn("request %s failed: %s", request.getRequestLine().getUri(), e);
                // The IOException is kept as the cause, so callers can see the underlying failure.
                throw new FlapException("Unable to reach the server: " + e.getMessage(), e);
            }
        }

        public synchronized void startMonitoring() {
            // Only the step up from zero registers the receiver; later calls just raise the count.
            if (monitors++ == 0 && receiver == null) {
                receiver = new ConnectivityReceiver(status);
                status.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }

        public synchronized void stopMonitoring() {
            // A stop with no monitors left is ignored, so the count never goes negative; the last
            // stop unregisters.
            if (monitors > 0 && --monitors == 0) {
                unregister();
            }
        }

        /**
         * Stops watching whoever still asks for it.
         */
        public synchronized void unregister() {
            // The count drops to zero at once, so every earlier start is dropped, not just one.
            monitors = 0;
            if (receiver != null) {
                status.context.unregisterReceiver(receiver);
                receiver = null;
            }
        }

        /**
         * Remembers a page that a sign-in web view opened, so its cookies go at {@link #reset()}.
         */
        public synchronized void trackUrl(String url) {
            if (url != null && url.startsWith("http")) {
                Uri uri = Uri.parse(url);
                trackedUrls.add(uri.getScheme() + "://" + uri.getHost() + "/");
            }
        }

        /**
         * Forgets the sign-in state: the web cookies of the tracked pages and the app's own
         * cookies.
         */
        public static void reset() {
            Connectivity connectivity = instance;
            if (connectivity == null) {
                return;
            }
            Set<String> urls;
            synchronized (connectivity) {
                // Copied and cleared under the lock, then worked through outside it, so trackUrl
                // is not blocked while cookies are cleared.
                urls = new LinkedHashSet<String>(connectivity.trackedUrls);
                connectivity.trackedUrls.clear();
            }
            CookieManager cookies = CookieManager.getInstance();
            for (String url : urls) {
                String header = cookies.getCookie(url);
                if (header == null) {
                    continue;
                }
                // The header is a "name=value; name=value" list; each name is set to an empty
                // value with an expiry in the past, which makes the cookie manager drop it.
                for (String cookie : header.split(";")) {
                    int eq = cookie.indexOf('=');
                    // A part without '=' is taken whole as the name.
                    String name = (eq >= 0 ? cookie.substring(0, eq) : cookie).trim();
                    if (name.length() > 0) {
                        cookies.setCookie(url, name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                    }
                }
            }
            if (CookieStore.instance != null) {
                CookieStore.instance.clear();
            }
        }
    }
}
