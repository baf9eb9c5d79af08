/*
 * Lookup table that lets a switch turn a ServiceEvent into a fixed case number instead of relying
 * on the enum's ordinal values.
 */
package flipboard.activities;

import flipboard.service.ServiceEvent;

final class ServiceEventSwitchMap {
    /**
     * Indexed by ServiceEvent ordinal and sized to the enum's constant count. Five events get
     * cases 1 to 5; every other slot stays 0.
     */
    static final int[] $SwitchMap$flipboard$service$ServiceEvent = new int[ServiceEvent.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time leaves only its own
        // slot at 0.
        try {
            $SwitchMap$flipboard$service$ServiceEvent[ServiceEvent.TOPLEVEL_INVALIDATED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$service$ServiceEvent[ServiceEvent.SECTIONS_INVALIDATED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$service$ServiceEvent[ServiceEvent.SECTIONS_RESET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$service$ServiceEvent[ServiceEvent.FLIPBOARD_ACCOUNT_UPDATED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$service$ServiceEvent[ServiceEvent.FLIPBOARD_ACCOUNT_LOGGED_IN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
