/*
 * One-shot timer job that sets the shared wifi level to 1 and writes one metrics row while holding
 * the adapter's lock. It then starts an upload when ScanScheduler.shouldSendScan allows one.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;

import java.util.TimerTask;

final class BackgroundScanTask extends TimerTask {
	final Context context;

	BackgroundScanTask(Context context) {
        super();
        this.context = context;
    }
	
	public void run() {
        synchronized (MetricsDbAdapter.getInstance(context)) {
            ScanState.setWifiLevel(1);

            MetricsDbAdapter.getInstance(context).open();
            MetricsDbAdapter.getInstance(context).insertMetrics();
            MetricsDbAdapter.getInstance(context).close();

            if (ScanScheduler.shouldSendScan(context)) {
                new SendDataTask(context).execute();
            }
        }
    }
}
