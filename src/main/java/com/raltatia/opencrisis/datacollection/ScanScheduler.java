package com.raltatia.opencrisis.datacollection;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class ScanScheduler {

    private static Timer scanTimer;

    /**
     * Runs every duration ms, with the first run also after duration. Each start call replaces
     * scanTimer, so stopScanning cancels only the most recent timer.
     */
    public static void startScanning(Context context, long duration) {
        scanTimer = new Timer();
        TimerTask ts = new ForegroundScanTask(context);
        scanTimer.schedule(ts, duration, duration);

        if (shouldSendScan(context))
        {
            new SendDataTask(context).execute();
        }
    }

    // counts background scans and allows a send once the minimum period since the last send has passed
    static boolean shouldSendScan(Context context)
    {
        boolean isReadyToSend = false;

        // A value of zero or below turns sending off and leaves the counter untouched.
        if(ScanSettings.getSendDataEveryNthBgScan() > 0)
        {
            int N = ScanSettings.getSendDataEveryNthBgScan();

            SharedPreferences settings = context.getSharedPreferences("default", Context.MODE_PRIVATE);
            int scansSinceSend = settings.getInt("bg_scan_nr", 0);
            // Below N-1 a call only increments the stored count. From N-1 on, a send is allowed
            // once more than minPeriod ms have passed since last_sent, and a send resets the count
            // to 0. For N=3, the third call can send.
            if (scansSinceSend >= N - 1)
            {
                long lastSent = settings.getLong("last_sent", 0);
                long currentTime = System.currentTimeMillis();
                long minPeriod = ScanSettings.getSendDataMinPeriod();

                if (currentTime - lastSent > minPeriod)
                {
                    settings.edit().putLong("last_sent", System.currentTimeMillis()).commit();
                    settings.edit().putInt("bg_scan_nr", 0).commit();
                    isReadyToSend = true;
                }
            }
            else
            {
                // increase scan counter
                settings.edit().putInt("bg_scan_nr", scansSinceSend + 1).commit();
            }
        }

        return isReadyToSend;
    }

    public static void startBackgroundScanning(Context context) {
        scanTimer = new Timer();
        TimerTask ts = new BackgroundScanTask(context);
        // One-shot: runs once after the single-scan duration and never repeats.
        scanTimer.schedule(ts, ScanSettings.getSingleScanDuration());
    }

    public static void stopScanning() {
        // Throws NullPointerException if neither start method has run yet.
        scanTimer.cancel();
    }
}
