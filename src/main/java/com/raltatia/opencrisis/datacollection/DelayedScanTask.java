/*
 * Timer task that ends a one-shot session: it hands over to ScanScheduler's background scanning,
 * then stops the DeviceScanner session.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;

import java.util.TimerTask;

final class DelayedScanTask extends TimerTask {
    final Context context;

    DelayedScanTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ScanScheduler.startBackgroundScanning(context);
        DeviceScanner.stop();
    }
}
