package com.raltatia.opencrisis.datacollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Listens out for repeated alarms to kick off background scans every so often
 */
public class ScanDataBGReceiver extends BroadcastReceiver {

	private final String tag = getClass().toString();

	/**
	 * Every alarm broadcast starts a fresh one-off scan; this receiver keeps no state between
	 * alarms.
	 */
	@Override
	public void onReceive(Context context, Intent thisintent) {

		Log.i(tag, "onRecieve");

		// when we receive the broadcast intent, we want to kick off a one off
		// scan
		ScanDataBG.initiateOneOffScan(context);
	}
}
