package flipboard.gui;

import android.content.Context;

import flipboard.model.ConfigService;

/**
 * Labels of a service's actions.
 */
public final class ServiceLabels {

    /**
     * The text is the service's like title, so it changes whenever that title changes.
     */
    private ServiceLabels() {
    }

    /**
     * The service's main action on the detail screen, its like (which that menu entry toggles).
     */
    public static String getActionLabel(Context context, ConfigService service) {
        return DateFormatter.getLikeTitle(context, service);
    }
}
