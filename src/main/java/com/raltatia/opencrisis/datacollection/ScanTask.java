/*
 * Timer task that runs one poll per period. It requests a Wi-Fi scan, reads telephony,
 * connectivity and Wi-Fi state, and starts a ping. It then stores battery readings and notifies
 * the IntCallbacks with the temperature.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.TimerTask;

final class ScanTask extends TimerTask {
    final Context context;

    ScanTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The scan is only requested here; collectWifi below reads whatever results are already
        // available.
        DeviceScanner.wifiManager.startScan();
        DeviceScanner.collectTelephony(DeviceScanner.telephonyManager);
        DeviceScanner.collectConnectivity(DeviceScanner.connectivityManager);
        DeviceScanner.collectWifi(DeviceScanner.wifiManager);
        new PingTask().execute();
        try {
            // Registering a null receiver for the sticky battery broadcast returns its last
            // intent. If that is null, the outer catch takes the NullPointerException and the
            // whole battery step is skipped.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // -998 is stored for any integer extra that is missing.
            int temperature = battery.getIntExtra("temperature", -998);
            // Each setter has its own try, so one failure does not skip the others.
            try {
                ScanState.setBatteryLevel(Integer.valueOf(battery.getIntExtra("level", -998)));
            } catch (Exception e) {
            }
            try {
                ScanState.setBatteryHealth(Integer.valueOf(battery.getIntExtra("health", -998)));
            } catch (Exception e) {
            }
            try {
                ScanState.setBatteryPlugged(Integer.valueOf(battery.getIntExtra("plugged", -998)));
            } catch (Exception e) {
            }
            try {
                ScanState.setBatteryStatus(Integer.valueOf(battery.getIntExtra("status", -998)));
            } catch (Exception e) {
            }
            try {
                ScanState.setBatteryVoltage(Integer.valueOf(battery.getIntExtra("voltage", -998)));
            } catch (Exception e) {
            }
            int scale = battery.getIntExtra("scale", -998);
            String technology = battery.getStringExtra("technology");
            if (technology == null) {
                technology = "unknown";
            }
            DeviceInfo.setBatteryScale(context, scale);
            DeviceInfo.setBatteryTech(context, technology);
            ScanState.setBatteryTemperature(Float.valueOf(temperature));
            ScanState.markScanStart();
            DeviceScanner.notifyListeners(temperature);
        } catch (Exception e) {
        }
    }
}
