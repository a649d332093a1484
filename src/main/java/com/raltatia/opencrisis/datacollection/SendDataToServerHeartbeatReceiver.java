package com.raltatia.opencrisis.datacollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens out for the regular "heartbeat" plays for sending data to the server
 */
public class SendDataToServerHeartbeatReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent thisintent) {
		// This constructor keeps the wifi check, so heartbeat uploads obey the wifi-only setting.
		SendDataTask sendDataTask = new SendDataTask(context);
		sendDataTask.execute();
	}
}
