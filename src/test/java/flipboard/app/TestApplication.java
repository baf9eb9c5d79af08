package flipboard.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import backend.Backend;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * The app as a test starts it: the backend replacement runs on this machine and the
 * "server_baseurl" setting points at it before the app's own start reads it; as its install
 * would (target SDK 22), it holds the permissions its manifest asks for.
 */
public class TestApplication extends FlipboardApplication {

    @Override
    public void onCreate() {
        // This runs before the settings are written and before super.onCreate, so the URL is
        // already in place when the app's start reads it.
        String url = server();
        // commit writes synchronously, so the values are stored before super.onCreate reads them.
        getSharedPreferences("flipboard_settings", MODE_PRIVATE).edit()
                .putString("server_baseurl", url)
                .putString("usage_redirect_monitor_baseurl", url)
                .putString("issue_tracker_url", url)
                .commit();
        try {
            shadowOf(this).grantPermissions(getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so a failure here stops the start rather
            // than running without permissions.
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // a new process measures the display anew; the app keeps the size it measured first
        AndroidUtil.refreshDisplaySize();
    }

    /** The server the app is pointed at: the backend replacement, started here. */
    protected String server() {
        return Backend.start();
    }

    /**
     * Starts the app again as a new process would: the manager of the earlier start is dropped and
     * the app's own start runs anew, against the backend now running.
     */
    public static void relaunch() {
        // Only the manager is dropped. The application object is kept, and its onCreate runs
        // again, writing the current backend's URL into the settings before the start.
        FlipboardManager.instance = null;
        instance.onCreate();
    }

    /**
     * The app keeps one instance of itself and of its manager per process; a test that starts it
     * again drops the earlier ones.
     */
    public static void reset() {
        // Both are per-process singletons. Clearing them makes the next test build its own.
        instance = null;
        FlipboardManager.instance = null;
    }
}
