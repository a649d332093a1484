/*
 * A started service that does all its work inside one onStartCommand call and then stops itself;
 * binding is not supported.
 */
package com.raltatia.opencrisis.datacollection;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Reloads the settings, reschedules the config alarm and stops.
 */
public class UpdateConfigService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Loaded first, so the rescheduled alarm uses the newly read period.
        ScanSettings.loadSettings(this);
        ScanSettings.rescheduleUpdates(this);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
