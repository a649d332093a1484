/*
 * Holds the data-collection settings as static fields shared by every caller in the process.
 * Fields start at built-in defaults, and loadSettings overwrites most of them from the "default"
 * shared preferences, using each field's current value as the fallback, so it has to run before
 * the values are relied on (ScanDataBG.onCreate calls it first, then rescheduleUpdates). Getters
 * return the in-memory values, and setters change only memory, never the stored preferences. Two
 * getters pick between a normal and an intense period depending on powerSaver.
 */
package com.raltatia.opencrisis.datacollection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Storage for settings for reading scans
 */
public class ScanSettings {

	/**
	 * Zero until loadSettings copies Build.VERSION.SDK_INT into it.
	 */
	public static int sdkVersion = 0;


	// persistent prefs
	private static boolean firstUse = true;
	/**
	 * ScanDataBG.onCreate sets the repeating scan alarm only when this is 2 or more; below 2 it
	 * just logs that collection is off.
	 */
	private static int dataCollection = 2;
	private static int singleScanDuration = 3000;

	private static int sendDataPeriod = 30000;
	/**
	 * HeartbeatScheduler.scheduleHeartbeat sets its send alarm only when this is 0 or less, so
	 * with the default of 1 no heartbeat alarm is scheduled.
	 */
	private static int sendDataEveryNthBgScan = 1;
	private static int sendDataMinPeriod = 300000;
	private static boolean sendDataOnClose = true;

	/**
	 * Used as both the first delay and the repeat interval of the config alarm, in milliseconds.
	 */
	private static int updateConfigPeriod = 604800000;

	private static int updateConfigEveryNthOpen = 0;

	private static boolean powerSaver = false;
	/**
	 * Periods in milliseconds for the background scan alarm; getScanPeriod returns this one when
	 * powerSaver is on and the intense one otherwise.
	 */
	private static int scanDataBgPeriod = 1800000;
	private static int scanDataBgPeriodIntense = 300000;
	private static int graphUpdatePeriod = 10;
	/**
	 * Public, and loaded with a fixed fallback of 25 rather than with its own value.
	 */
	public static int graphUpdateFrequency;
	/**
	 * Zero until loadSettings runs, which falls back to 1000 when no value is stored.
	 */
	private static int maxRowsToStore;
	

	private static boolean showAcceleration = false;
	

	/**
	 * SendDataTask skips uploading entirely when this is below 1.
	 */
	private static int dataSharing = 1;

	/**
	 * When true, SendDataTask uploads only while the active network is wifi, unless the task was
	 * built to skip that check.
	 */
	private static boolean wifiUploadsOnly = true;

	private static boolean autoSaveCsv = false;

	/**
	 * Foreground periods that getFgCollectionPeriod chooses between in the same way as the
	 * background ones.
	 */
	private static int collectionPeriodFg = 5000;
	private static int collectionPeriodFgIntense = 2000;
	/**
	 * locationTimeout, fgScanDuration and gpsPassThreshold are not read by loadSettings and have
	 * no setters here, so they always keep these initial values.
	 */
	private static int locationTimeout = 20000;

	// how long to scan in forground mode
	private static int fgScanDuration = 5000;

	// the number of bg scans before a GPS location update is triggered 
	private static int gpsPassThreshold = 10;

	// where uploads are posted and pings are sent
	private static String uploadUrl = "https://upload.example/v1/upload/android/";
	/**
	 * Both are replaced by loadSettings when ping_host or ping_url is stored.
	 */
	private static String pingHost = "google.com";
	private static String pingUrl = "http://www.google.com";
	
	/**
	 * Reschedules the update config alarm
	 */
	public static void rescheduleUpdates(Context context) {
		// Only the config alarm is set here; ScanDataBG.onCreate sets the scan alarm itself.
		scheduleUpdateConfig(context);
	}

	/**
	 * Loads the settings from the shared preferences
	 * 
	 * @param context
	 *            context used to read the preferences
	 */
	public static void loadSettings(Context context) {
		sdkVersion = Build.VERSION.SDK_INT;

		// Every key below is looked up with the field's present value, or a fixed number, as the
		// default, so a missing key leaves that setting as it was.
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				"default", Context.MODE_PRIVATE);

		powerSaver = sharedpreferences.getBoolean("power_saver", powerSaver);
		scanDataBgPeriod = sharedpreferences.getInt("scan_data_bg_period",
				scanDataBgPeriod);
		scanDataBgPeriodIntense = sharedpreferences.getInt(
				"scan_data_bg_period_intense", scanDataBgPeriodIntense);
		graphUpdatePeriod = sharedpreferences.getInt("graph_update_period",
				graphUpdatePeriod);
		showAcceleration = sharedpreferences
				.getBoolean("show_acceleration", showAcceleration);
		
		
		// These setters only assign the field, so they act the same as the direct assignments
		// around them.
		setAutoSaveCsv(sharedpreferences.getBoolean("auto_save_csv",
				autoSaveCsv));
		setWifiUploadsOnly(sharedpreferences.getBoolean("wifi_uploads_only",
				wifiUploadsOnly));
		setCollectionPeriodFg(sharedpreferences.getInt("collection_period_fg",
				collectionPeriodFg));
		setCollectionPeriodFgIntense(sharedpreferences.getInt("collection_period_fg_intense",
				collectionPeriodFgIntense));
		graphUpdateFrequency = sharedpreferences
				.getInt("graph_update_frequency", 25);
		setMaxRowsToStore(sharedpreferences.getInt("max_rows_to_store", 1000));

		dataCollection = sharedpreferences.getInt("data_collection",
				dataCollection);
		// The fallback is the just-loaded dataCollection, not the dataSharing field, so with no
		// data_sharing key and the default data_collection of 2, dataSharing becomes 2.
		dataSharing = sharedpreferences.getInt("data_sharing", dataCollection);
		firstUse = sharedpreferences.getBoolean("first_use", firstUse);

		singleScanDuration = sharedpreferences.getInt("single_scan_duration",
				singleScanDuration);

		sendDataPeriod = sharedpreferences.getInt("send_data_period",
				sendDataPeriod);
		sendDataEveryNthBgScan = sharedpreferences.getInt(
				"send_data_every_nth_bg_scan", sendDataEveryNthBgScan);
		sendDataMinPeriod = sharedpreferences.getInt("send_data_min_period",
				sendDataMinPeriod);
		sendDataOnClose = sharedpreferences.getBoolean("send_data_on_close",
				sendDataOnClose);

		updateConfigPeriod = sharedpreferences.getInt("update_config_period",
				updateConfigPeriod);
		updateConfigEveryNthOpen = sharedpreferences.getInt(
				"update_config_every_nth_open", updateConfigEveryNthOpen);
		// An absent key keeps the built-in upload and ping addresses.
		uploadUrl = sharedpreferences.getString("upload_url", uploadUrl);
		pingHost = sharedpreferences.getString("ping_host", pingHost);
		pingUrl = sharedpreferences.getString("ping_url", pingUrl);

	}

	
	/**
	 * Schedule checking for updated config a heartbeat after the previous date
	 */
	public static void scheduleUpdateConfig(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// reset any old existing repeating alarms with the same intent
		Intent intent = new Intent(
				"com.raltatia.weathersignal.datacollection.UpdateConfigReceiver");
		// An intent with the same action and request code 0 matches any earlier alarm, so cancel
		// clears it before the new one is set, and repeated calls leave a single alarm.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		alarmManager.cancel(alarmIntent);

		intent = new Intent(
				"com.raltatia.weathersignal.datacollection.UpdateConfigReceiver");
		alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		// RTC does not wake the device, and the first firing comes one full period after now.
		alarmManager.setInexactRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + updateConfigPeriod,
				updateConfigPeriod, alarmIntent);

	}

	public static int getDataCollection() {
		return dataCollection;
	}

	public static void setDataCollection(int dataCollection) {
		ScanSettings.dataCollection = dataCollection;
	}

	public static int getSingleScanDuration() {
		return singleScanDuration;
	}

	/**
	 * Example: with powerSaver false and the defaults, this returns scanDataBgPeriodIntense,
	 * 300000 ms; with powerSaver true it returns scanDataBgPeriod, 1800000 ms. ScanDataBG.onCreate
	 * uses the result as the scan alarm's repeat interval.
	 */
	public static int getScanPeriod() {
		int period;
		if (powerSaver) {
			period = scanDataBgPeriod;
		} else {
			period = scanDataBgPeriodIntense;
		}

		return period;
	}
	
	/**
	 * Changes only the in-memory value; an alarm already set keeps its old period until
	 * ScanDataBG.onCreate sets it again.
	 */
	public static void setScanDataBgPeriod(int period) {
		scanDataBgPeriod = period;
	}


	public static int getLocationTimeout() {
		return locationTimeout;
	}

	public static int getSendDataEveryNthBgScan() {
		return sendDataEveryNthBgScan;
	}

	public static int getSendDataPeriod() {
		return sendDataPeriod;
	}

	public static String getUploadUrl() {
		return uploadUrl;
	}

	public static String getPingHost() {
		return pingHost;
	}

	public static String getPingUrl() {
		return pingUrl;
	}

	/**
	 * ScanDataBG.isGpsPassDue compares its stored counter with this: with 10, stored values 0
	 * through 9 each add one, and the call that finds 10 resets it to 0 and uses GPS, so GPS is
	 * requested on one pass in every 11.
	 */
	public static int getGpsPassThreshold() {
		return gpsPassThreshold;
	}

	public static boolean isSendDataOnClose() {
		return sendDataOnClose;
	}

	public static int getSendDataMinPeriod() {
		return sendDataMinPeriod;
	}

	public static int getFgScanDuration() {
		return fgScanDuration;
	}
	
	/**
	 * Example: with the defaults this is 2000 ms when powerSaver is false and 5000 ms when it is
	 * true.
	 */
	public static int getFgCollectionPeriod() {
		int period;
		if (powerSaver) {
			period = collectionPeriodFg;
		} else {
			period = collectionPeriodFgIntense;
		}
	
		return period;
	}
	
	public static void setCollectionPeriodFg(int period) {
		collectionPeriodFg = period;
	}

	public static int getMaxRowsToStore() {
		return maxRowsToStore;
	}

	public static void setMaxRowsToStore(int maxRowsToStore) {
		ScanSettings.maxRowsToStore = maxRowsToStore;
	}

	public static boolean isAutoSaveCsv() {
		return autoSaveCsv;
	}

	public static void setAutoSaveCsv(boolean autoSaveCsv) {
		ScanSettings.autoSaveCsv = autoSaveCsv;
	}

	public static int getDataSharing() {
		return dataSharing;
	}

	public static void setDataSharing(int dataSharing) {
		ScanSettings.dataSharing = dataSharing;
	}

	public static boolean isFirstUse() {
		return firstUse;
	}

	public static void setFirstUse(boolean firstUse) {
		ScanSettings.firstUse = firstUse;
	}

	public static boolean isPowerSaver() {
		return powerSaver;
	}

	/**
	 * Switches which period both getScanPeriod and getFgCollectionPeriod return.
	 */
	public static void setPowerSaver(boolean powerSaver) {
		ScanSettings.powerSaver = powerSaver;
	}

	public static void setScanDataBgPeriodIntense(int scanDataBgPeriodIntense) {
		ScanSettings.scanDataBgPeriodIntense = scanDataBgPeriodIntense;
	}

	public static void setCollectionPeriodFgIntense(int collectionPeriodFgIntense) {
		ScanSettings.collectionPeriodFgIntense = collectionPeriodFgIntense;
	}

	public static boolean isWifiUploadsOnly() {
		return wifiUploadsOnly;
	}

	public static void setWifiUploadsOnly(boolean wifiUploadsOnly) {
		ScanSettings.wifiUploadsOnly = wifiUploadsOnly;
	}

}
