package flipboard.gui;

import android.content.Context;

import flipboard.model.ConfigService;

/**
 * Labels of a service's actions.
 */
public final class ServiceLabels {

    private ServiceLabels() {
    }

    /**
     * The service's main action (for example a repost), else its like.
     */
    public static String getActionLabel(Context context, ConfigService service) {
        String label = service.getPrimaryLabel();
        return label != null ? label : DateFormatter.getLikeTitle(context, service);
    }
}
