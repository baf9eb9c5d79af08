package flipboard.activities;

import android.os.Bundle;

import flipboard.service.FlipboardManager;

/**
 * The launcher entry. It opens the first run on a first launch, else the home screen
 * (TOCActivity), and closes itself.
 */
public class LaunchActivity extends FlipboardActivity {

    /**
     * Static, so it spans launcher instances; onCreate sets it and onDestroy clears it.
     */
    private static boolean active;

    /**
     * True until the first run has built a home screen (or a sign-in replaced it).
     */
    public static boolean isFirstLaunch() {
        // A missing key counts as a first launch.
        return FlipboardManager.instance.prefs.getBoolean("do_first_launch", true);
    }

    /**
     * True while the launcher is between its creation and its destruction.
     */
    public static boolean isActive() {
        return active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        // super.onCreate may have finished the activity already; nothing is launched then.
        if (!isFinishing()) {
            // The first run builds the home screen from the user's choice alone.
            launchActivityClass(isFirstLaunch() ? FirstRunActivity.class : TOCActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    protected boolean needsInitialConfig() {
        // The home screen waits for the config itself.
        return false;
    }
}
