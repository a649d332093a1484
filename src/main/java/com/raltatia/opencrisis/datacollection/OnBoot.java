package com.raltatia.opencrisis.datacollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for boot events and starts the ScanDataBG Service in response.
 */
public class OnBoot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Build intent
		Intent i = new Intent(context, ScanDataBG.class);
		// The service only logs this flag in onStartCommand; scheduling is the same with or
		// without it.
		i.putExtra("BOOT", true);

		// start the BG service
		context.startService(i);
	}
}
