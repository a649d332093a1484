/*
 * Registers one shared listener with the platform location service for the GPS and network
 * providers, and copies each fix into ScanState. startLocationUpdates seeds lastLocation from the
 * providers' cached fixes and saves the manager. stopLocationUpdates needs that saved manager to
 * unregister the listener, so it must run after startLocationUpdates. updateFromLocation moves a
 * fix's fields into ScanState.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

/**
 * Keeps track of the location to retrieve from it at any point.
 */
public class LocationTracker {
    /**
     * One instance serves both providers, so a single removeUpdates call cancels both
     * registrations.
     */
    private static LocationListener locationListener = new LocationUpdateListener();
    private static LocationManager locationManager;
    /**
     * Public and static; null until a cached or live fix has been stored.
     */
    public static Location lastLocation;

    public static void startLocationUpdates(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        String locationProvider;

        Location lastLocationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastLocationGPS != null)
            lastLocation = lastLocationGPS;

        Location lastLocationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Checked after GPS, so when both providers have a cached fix the network one wins.
        if (lastLocationNetwork != null)
            lastLocation = lastLocationNetwork;

        // Both values are passed to requestLocationUpdates as the minimum time between updates, in
        // milliseconds.
        int gpsUpdateInterval = ScanSettings.getLocationTimeout();
        int networkUpdateInterval = ScanSettings.getFgScanDuration();

        // A minimum distance of zero means updates are not held back by lack of movement.
        float distance = 0;

        boolean gpsProviderAvailable = false;
        boolean networkProviderAvailable = false;

        // check which location providers are available
        for (String enabledProvider : locationManager.getAllProviders()) {
            // getAllProviders also lists disabled providers, so these flags mean the device has
            // the provider, not that it is switched on.
            if (enabledProvider.equalsIgnoreCase(LocationManager.GPS_PROVIDER))
                gpsProviderAvailable = true;
            if (enabledProvider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
                networkProviderAvailable = true;
        }

        if (gpsProviderAvailable) {
            locationProvider = LocationManager.GPS_PROVIDER;
            // This overload delivers callbacks through the calling thread's Looper, so that thread
            // needs one. Without location permission the call throws SecurityException.
            locationManager.requestLocationUpdates(locationProvider, gpsUpdateInterval,
                    distance, locationListener);
        }

        if (networkProviderAvailable) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
            locationManager.requestLocationUpdates(locationProvider, networkUpdateInterval,
                    distance, locationListener);
        }
    }

    public static void stopLocationUpdates(Context context) {
        // If startLocationUpdates never ran, locationManager is null and the NullPointerException
        // is caught and logged here.
        try {
            locationManager.removeUpdates(locationListener);
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            Log.e("ScanLocationFG", "Some problem unregistering listeners - may have attempted " +
                    "to unreqgiester a non-existent one", e);
        }
    }

    /**
     * Expects a non-null fix; calling getLatitude on null throws before any ScanState field
     * changes.
     */
    static void updateFromLocation(Location location) {
        lastLocation = location;
        ScanState.setLatitude(location.getLatitude());
        ScanState.setLongitude(location.getLongitude());
        ScanState.setSpeed(location.getSpeed());
        ScanState.setBearing(location.getBearing());
        ScanState.setLastFixTime(location.getTime());
        ScanState.setProvider(location.getProvider());
        ScanState.setAccuracy(location.getAccuracy());
        // getInt returns 0 when the key is absent, so 0 can mean the satellite count was not
        // reported. A fix without extras stores 0 as well.
        ScanState.setSatellites(location.getExtras() == null ? 0 : location.getExtras().getInt("satellites"));
    }
}
