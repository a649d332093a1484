package com.raltatia.opencrisis.datacollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens out for repeated update config intents
 */
public class UpdateConfigReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent thisintent) {
		// start the BG service
		Intent i = new Intent(context, UpdateConfigService.class);
		// Each alarm only starts UpdateConfigService; this receiver does no config work itself.
		context.startService(i);
	}
}
