package com.raltatia.opencrisis.datacollection;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.raltatia.opencrisis.MainActivity;
import com.raltatia.opencrisis.R;

import java.util.List;

/**
 * Background service that schedules repeating background scans, each taking a
 * one off reading with either GPS or network location
 */
public class ScanDataBG extends Service {
	static LocationManager locationManager;
	/**
	 * Set by both onCreate and initiateOneOffScan, so it holds whichever context was stored last.
	 */
	static Context appContext;

	/**
	 * A single static listener is passed to every location request made by initiateOneOffScan.
	 */
	static LocationListener locationListener = new LocationReceiver();

	public int onStartCommand(Intent i, int flags, int startid) {

		try {
			// A sticky service restarted by the system gets a null intent; the exception this
			// causes is swallowed below.
			Boolean comingFromBoot = i.getBooleanExtra("BOOT", false);
			if (comingFromBoot) {
				Log.d("ScanDataBG", "Started from boot");
			}
		} catch (Exception e) {

		}
		// Asks the system to recreate the service after it is killed, which runs onCreate again
		// and reschedules the scan alarm.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("ScanDataBG", "onCreate");
		appContext = this;
		ScanSettings.loadSettings(this);
		ScanSettings.rescheduleUpdates(this);

		AlarmManager alarmManager = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);

		// reset any old existing repeating alarms with the same intent
		Intent intent = new Intent(this, ScanDataBGReceiver.class);
		// Request code 0 and an equal intent give the same PendingIntent as the one scheduled
		// below, so cancel removes any earlier scan alarm.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(appContext, 0,
				intent, 0);
		alarmManager.cancel(alarmIntent);
		// Values below 2 mean collection is off: the alarm stays cancelled and no notification is
		// shown.
		if (ScanSettings.getDataCollection() < 2) {
			Log.d("ScanDataBG", "Data collection is off");
		} else {
			Log.d("ScanDataBG", "Data collection is on, setting alarms");
			// Now create a repeating alarm using this intent
			intent = new Intent(this, ScanDataBGReceiver.class);
			alarmIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);
			// The first alarm fires one scan period from now and RTC_WAKEUP wakes the device. With
			// power saver off the default is 300000 ms, so a scan runs every 5 minutes.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + ScanSettings.getScanPeriod(),
					ScanSettings.getScanPeriod(), alarmIntent);

			// show a status bar notification
			showScanNotification(this);
		}
	}

	public static void showScanNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		Intent intent2 = new Intent(context, MainActivity.class);
		intent2.setData(Uri.parse("data_sharing"));
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent2, 0);

		Notification notification = new Notification(R.drawable.ic_launcher,
				"Scanning", System.currentTimeMillis() + 100);
		notification.setLatestEventInfo(context, "Select to change settings",
				"Scanning!", pendingIntent);

		// Uses the same id as cancelScanNotification, so notify replaces this notification and
		// cancel removes it.
		notificationManager.notify(1052831934, notification);
	}

	public static void cancelScanNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(1052831934);

	}

	/**
	 * Cancels the scan alarm that onCreate sets, removes the notification and stops the service,
	 * so that the next start runs onCreate again.
	 */
	public static void stopBackgroundScan(Context context) {
		Intent intent = new Intent(context, ScanDataBGReceiver.class);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
		cancelScanNotification(context);
		context.stopService(new Intent(context, ScanDataBG.class));
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Copies the fix into ScanState, then starts a one-off device scan with it.
	 */
	static void onLocationReceived(Location location, Context context) {

		// update the current scan state with location details
		ScanState.setLatitude(location.getLatitude());
		ScanState.setLongitude(location.getLongitude());

		ScanState.setSpeed(location.getSpeed());
		ScanState.setBearing(location.getBearing());
		ScanState.setLastFixTime(location.getTime());
		ScanState.setProvider(location.getProvider());
		ScanState.setAccuracy(location.getAccuracy());
		// A fix without extras or without a 'satellites' extra stores 0.
		ScanState.setSatellites(location.getExtras() == null ? 0 : location.getExtras().getInt("satellites"));

		// actually initiate the scan with the new location details
		boolean oneOff = true;
		DeviceScanner.start(context, oneOff);
	}

	/**
	 * kicks off one off collection on demand (intended for grabing a reading
	 * when app is closed)
	 */
	public static void initiateOneOffScan(Context context) {
		appContext = context;
		Log.i("ScanDataBG", "initiateOneOffScan");

		// request the best location provider available, assuming it isn't too
		// soon for our next GPS ping
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// update the current scan state with location details if we can cheaply
		// get a location reading from the last location
		Location lastLocation = findRecentLocation();
		// A cached fix, even one older than 5 minutes, starts a scan straight away, before the
		// fresh request below is made.
		if (lastLocation != null) {
			onLocationReceived(lastLocation, context);
		}

		// first check if GPS provider exists
		boolean gpsExists = false;
		List<String> locProviders = locationManager.getAllProviders();
		for (String provider : locProviders) {
			if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
				gpsExists = true;
			}
		}
		// The pass counter only advances when GPS exists. Without GPS, or when a GPS pass is not
		// due, the network provider is used.
		if (gpsExists && isGpsPassDue(context)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		} else {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
	}

	/**
	 * Walks the enabled providers' last known locations, stopping at the first
	 * one within 5 mins; if none is that recent, the last one checked is
	 * returned
	 * 
	 * @return the chosen last known location, or null
	 */
	private static Location findRecentLocation() {
		Location bestLocation = null;
		List<String> providers = locationManager.getProviders(true);
		// The loop walks from the end of the list and overwrites bestLocation on every step. If no
		// fix is under 5 minutes old, the result is whatever index 0 returns, even null.
		for (int i = providers.size() - 1; i >= 0; i--) {
			bestLocation = locationManager.getLastKnownLocation(providers
					.get(i));
			if (bestLocation != null) {
				// 5 * 60 * 1000l is 300000 ms; the long suffix keeps the arithmetic in long.
				if ((System.currentTimeMillis() - bestLocation.getTime()) < (5 * 60 * 1000l)) {
					// just take actual most recent location
					break;
				}
			}

		}
		return bestLocation;
	}

	/**
	 * Counts background location passes and reports whether a GPS pass is due
	 * 
	 * @param context
	 *            context used to read and store the pass counter
	 * @return true if the counter reached the GPS pass threshold
	 */
	private static boolean isGpsPassDue(Context context) {
		boolean gpsPassDue = false;

		// increment an internal counter so we don't send a GPS request too
		// often
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				"default", Context.MODE_PRIVATE);
		int nrLocationPasses = sharedpreferences.getInt("nr_location_passes", 0);

		// time for a GPS ping
		if (nrLocationPasses >= ScanSettings.getGpsPassThreshold()) {
			gpsPassDue = true;
			nrLocationPasses = 0;
			// commit writes synchronously, so the next alarm reads the updated counter.
			sharedpreferences.edit()
					.putInt("nr_location_passes", nrLocationPasses).commit();
		} else {
			nrLocationPasses += 1;
			sharedpreferences.edit()
					.putInt("nr_location_passes", nrLocationPasses).commit();
		}
		return gpsPassDue;
	}

}
