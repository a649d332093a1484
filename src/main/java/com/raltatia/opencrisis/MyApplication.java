/*
 * Keeps one Google Analytics tracker per TrackerType, creating the shared GoogleAnalytics instance
 * lazily on the first request. onCreate stores the application in a static context field and
 * builds the app tracker up front.
 */
package com.raltatia.opencrisis;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApplication extends Application {
    public static boolean debugLogging = false;
    public static int logLevel = 0;
    /**
     * Cache of created trackers keyed by TrackerType; once stored, that tracker is returned for
     * every later call with the same key.
     */
    private static HashMap trackers = new HashMap();
    private static GoogleAnalytics analyticsInstance;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // Only need to initialize one Tracker.
        getTracker(TrackerType.APP_TRACKER);
        super.onCreate();
    }

    /**
     * Synchronized to ensure only one Analytics logger will ever be created
     */
    synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            // debugLogging gates each Log.d call here, so with its default of false nothing is
            // logged.
            if (debugLogging)
                Log.d("JR", "initializing tracker");
            if (analyticsInstance == null) {
                if (debugLogging)
                    Log.d("JR", "GoogleAnalytics instance is null");
                analyticsInstance = GoogleAnalytics.getInstance(this);
            }
            if (debugLogging)
                Log.d("JR", "retrieved GA instance");
            Tracker t;
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analyticsInstance.newTracker(R.xml.app_tracker);
            } else {
                t = analyticsInstance.newTracker(R.xml.app_tracker);
            }
            // Advertising ID collection is switched on for each tracker when it is first created.
            t.enableAdvertisingIdCollection(true);
            if (debugLogging)
                Log.d("JR", "created tracker");
            trackers.put(trackerId, t);
        }

        return (Tracker) trackers.get(trackerId);
    }
}
