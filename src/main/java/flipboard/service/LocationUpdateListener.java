/*
 * A location listener that merges each reported fix with the manager's lastLocation through
 * AndroidUtil.getBetterLocation and logs the outcome. Provider status, enable and disable events
 * are ignored.
 */
package flipboard.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import flipboard.util.AndroidUtil;

/**
 * Keeps the manager's last location at the better of the known fix and each new one.
 */
final class LocationUpdateListener implements LocationListener {
    final FlipboardManager manager;
    final LocationManager locationManager;

    LocationUpdateListener(FlipboardManager manager, LocationManager locationManager) {
        this.manager = manager;
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // The new fix is the first argument and the stored one the second, so the field changes
        // only to whichever fix getBetterLocation returns.
        manager.lastLocation = AndroidUtil.getBetterLocation(location, manager.lastLocation);
        FlipboardManager.locationLog.warn("location now %s", manager.lastLocation);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
