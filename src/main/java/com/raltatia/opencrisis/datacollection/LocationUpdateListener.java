/*
 * A LocationListener that keeps no state of its own: every fix it receives is forwarded unchanged
 * to the static LocationTracker.
 */
package com.raltatia.opencrisis.datacollection;

import android.location.Location;
import android.location.LocationListener;

/**
 * Hands each foreground fix to LocationTracker.
 */
class LocationUpdateListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
        LocationTracker.updateFromLocation(location);
    }
}
