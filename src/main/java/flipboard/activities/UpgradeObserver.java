/*
 * Observer that calls the activity's onNetworkReconnect whenever the reported value is true; false
 * values, the sender and the source are ignored.
 */
package flipboard.activities;

import flipboard.util.Observer;

final class UpgradeObserver implements Observer {
	final FlipboardActivity activity;

    UpgradeObserver(FlipboardActivity flipboardactivity) {
        super();
        activity = flipboardactivity;
    }

    @Override
    public final void onChange(Object sender, Object value, Object source) {
        if (((Boolean) value).booleanValue()) {
            activity.onNetworkReconnect();
        }
    }
}
