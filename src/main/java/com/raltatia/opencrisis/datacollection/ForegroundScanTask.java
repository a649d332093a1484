/*
 * Timer job that sets the shared wifi level to 0 and writes one metrics row. It locks the object
 * MetricsDbAdapter.getInstance returns, as the background task does, and never sends data.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;

import java.util.TimerTask;

final class ForegroundScanTask extends TimerTask {
	final Context context;

	ForegroundScanTask(Context context) {
		super();
		this.context = context;
	}

	public void run() {
        synchronized (MetricsDbAdapter.getInstance(context)) {
            ScanState.setWifiLevel(0);
            MetricsDbAdapter.getInstance(context).open();
            MetricsDbAdapter.getInstance(context).insertMetrics();
            MetricsDbAdapter.getInstance(context).close();
        }
	}
}
