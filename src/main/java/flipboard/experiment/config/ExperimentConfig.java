/*
 * Reads the user's variant of one A/B experiment from the app's private settings, without caching
 * between calls.
 */
package flipboard.experiment.config;

import android.content.Context;

/**
 * The A/B experiment the user takes part in (experiment 11, the widget image group), as stored in
 * the app settings.
 */
public final class ExperimentConfig {

    private ExperimentConfig() {
    }

    /**
     * The user's variant of the experiment; 0 when the user is in none.
     */
    public static int getVariant(Context context) {
        // The preference is read again on every call; a user who was never assigned gets the
        // default 0.
        return context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getInt("abtest_11_widget_new_image_group_name", 0);
    }
}
