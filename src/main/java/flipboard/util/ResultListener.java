package flipboard.util;

import flipboard.model.ConfigService;

/**
 * Hears how a sign-in to a service ended.
 */
public interface ResultListener {
    /**
     * @param success whether the user now has an account of the service
     */
    void onResult(boolean success, ConfigService service);
}
