package com.raltatia.opencrisis.datacollection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Static class to schedule and cancel the sending of data to the server
 */
public class HeartbeatScheduler {
	/**
	 * Schedule sending data to server a heartbeat after the previous date
	 */
	public static void scheduleHeartbeat(Context context) {

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Any positive value, including the default 1, schedules no heartbeat and leaves any
		// existing alarm in place.
		if (ScanSettings.getSendDataEveryNthBgScan() > 0) {
			// the heartbeat is only scheduled when the nth number is <= 0
		} else {

			// reset any old existing repeating alarms with the same intent
			Intent intent = new Intent(context,
					SendDataToServerHeartbeatReceiver.class);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
					intent, 0);
			alarmManager.cancel(alarmIntent);

			intent = new Intent(context, SendDataToServerHeartbeatReceiver.class);
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

			// The first send comes one period from now and then repeats inexactly; the default
			// 30000 ms is about every 30 seconds, without waking the device.
			alarmManager.setInexactRepeating(AlarmManager.RTC,
					System.currentTimeMillis()
							+ ScanSettings.getSendDataPeriod(),
					ScanSettings.getSendDataPeriod(), alarmIntent);
		}

	}

	public static void cancelHeartbeat(Context context) {

		Intent intent = new Intent(context,
				SendDataToServerHeartbeatReceiver.class);

		// Must equal the intent in scheduleHeartbeat so that cancel finds that alarm.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(alarmIntent);

	}
}
