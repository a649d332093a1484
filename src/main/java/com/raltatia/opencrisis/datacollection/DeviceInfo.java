/*
 * Supplies device facts from static fields that are filled on first request and then reused for
 * the life of the process. The device id comes from the telephony service and is hashed with
 * SHA-256. Battery technology, battery scale and screen measures come from the private "default"
 * preferences, and the two battery setters write to those preferences and to the cache. Because
 * values are cached, preference changes made outside the setters are not seen.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {

	private static String deviceId = null;
	private static String model = null ;
	private static Integer screenWidth = null;
	private static Integer screenHeight = null;
	private static Float screenResolution = null;
	private static String batteryTech = null;
	private static Integer batteryScale = null;


	public static String getDeviceId(Context context){
		if (deviceId == null){
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Any failure, including a missing permission or a null id, stores the fixed
				// fallback, which is then cached and never retried.
				deviceId = hash(tm.getDeviceId());
			} catch (Exception e) {
				deviceId = "99999999999";
			}
		}
		// The hex hash drops leading zeros, so it is at most 64 characters; only the first 50 are
		// returned, e.g. a 64-character hash yields its first 50.
		return deviceId.substring(0, Math.min(50, deviceId.length() )); 
	}

	public static String getModel() {
		if (model == null){
			model = android.os.Build.MODEL ;
		}
		return model;
	}



	public static String getBatteryTech(Context context) {
		if (batteryTech == null){
			SharedPreferences prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
			batteryTech = prefs.getString("batt_tech", "unscanned");
		}
		return batteryTech;
	}

	public static void setBatteryTech(Context context, String batt_tech) {
		// Preferences are written whenever the value differs from the cached one, including a
		// default that a getter cached before the first set.
		if (!batt_tech.equals(batteryTech)){
			SharedPreferences sharedPrefs = context.getSharedPreferences("default", Context.MODE_PRIVATE ); 
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("batt_tech", batt_tech);
			editor.commit();
		}
		batteryTech = batt_tech;
	}

	public static Integer getBatteryScale(Context context) {
		if (batteryScale == null){
			SharedPreferences prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
			try {
				// If the stored value is not an int, getInt throws and 100 is returned without
				// being cached, so the next call reads again; an absent key gives 0.
				batteryScale = prefs.getInt("battery_scale", 0);
			} catch (Exception e){
				return 100;
			}		}
		return batteryScale;
	}

	public static void setBatteryScale(Context context, int battery_scale) {
		// The null check must come first, because comparing a null Integer with an int would unbox
		// it and throw.
		if (batteryScale == null || batteryScale != battery_scale){
			SharedPreferences sharedPrefs = context.getSharedPreferences("default", Context.MODE_PRIVATE ); 
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("battery_scale", battery_scale);
			editor.commit();
		}
		batteryScale = battery_scale;
	}

	public static int getScreenWidth(Context context) {
		if (screenWidth == null){
			SharedPreferences prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
			screenWidth = prefs.getInt("screen_width", 0);
		}
		return screenWidth;
	}

	public static int getScreenHeight(Context context) {
		if (screenHeight == null){
			SharedPreferences prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
			screenHeight = prefs.getInt("screen_height", 0);
		}
		return screenHeight;
	}

	public static float getScreenResolution(Context context) {
		if (screenResolution == null){
			SharedPreferences prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
			screenResolution = prefs.getFloat("screen_resolution", 0);
		}
		return screenResolution;
	}

	private static String hash(String imei) throws NoSuchAlgorithmException {
		Log.e("JR", "pre hash");
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.reset();
		String salt = "017mnr9SL1";
		md.update(salt.getBytes());
		// The salt bytes are fed to the digest twice before the id bytes, so the hash depends on
		// that exact sequence.
		md.update(salt.getBytes(), 0, salt.length());
		md.update(imei.getBytes(), 0, imei.length());
		String hashed = new BigInteger(1, md.digest()).toString(16); 
		Log.e("JR", "hash " + hashed);
		return hashed;
	}
}
