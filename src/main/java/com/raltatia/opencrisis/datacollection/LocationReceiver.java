package com.raltatia.opencrisis.datacollection;

import android.location.Location;
import android.location.LocationListener;

/**
 * Takes the one-off location of a background scan: the first fix stops the updates and goes to
 * ScanDataBG.
 */
class LocationReceiver implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
        ScanDataBG.locationManager.removeUpdates(this);
        ScanDataBG.onLocationReceived(location, ScanDataBG.appContext);
    }
}
