/*
 * Uploads unsent metric rows in one background pass. It checks the sharing and wifi settings,
 * reads up to 500 unsent rows from MetricsDbAdapter into a JSON body with a device header, posts
 * it to the configured upload URL, and marks the rows sent only when the reply's
 * meta.error_internal is 0. The ids of the rows in the body are kept in a static list between
 * building and marking, and the number marked in a static field that onPostExecute adds to a
 * stored total. Registered RowsSentListeners are told that total after every run, even one that
 * stopped early.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Grabs up to 500 pending data upload rows and sends them to the server
 */
public class SendDataTask extends AsyncTask<Void, Void, Void> {
	Context context;
	/**
	 * Static, so every task shares it; doInBackground resets it to 0 at the start of each run and
	 * onUploadFinished reads it afterwards.
	 */
	private static int uploadedRowCount;

	/**
	 * Ids of the rows put into the current body; filled while the body is built and cleared after
	 * successful marking.
	 */
	private static List<Long> pendingRowIds = new ArrayList<Long>();

	/**
	 * Raw list holding only RowsSentListener objects, since addListener is the only way in, which
	 * is why notifyListeners can cast each one back.
	 */
	private static List listeners = new ArrayList();

	// we can skip the check if it's a cold-start
	private boolean skipWifiCheck = false;

	/**
	 * Leaves the wifi-only restriction in force.
	 */
	public SendDataTask(Context _c) {
		this.context = _c;
		skipWifiCheck = false;
	}

	// we can skip the check if it's a cold-start
	public SendDataTask(Context _c, boolean skipWifiCheck) {
		this.context = _c;
		this.skipWifiCheck = skipWifiCheck;
	}

	protected Void doInBackground(Void... p) {

		Log.d("SendData", "doInBackground");
		// Reset first, so an early return below reports 0 new rows to onUploadFinished.
		uploadedRowCount = 0;

		if (ScanSettings.getDataSharing() < 1) {
			// only continue if data sharing enabled
			return null;
		}

		// when uploads are restricted to wifi, only continue on a wifi network
		if (ScanSettings.isWifiUploadsOnly() && !skipWifiCheck) {
			// Only reached when wifi-only uploads are set and not skipped; otherwise no network
			// check is made, and a failed post ends in the catch below.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork == null) {
				Log.d("SendData", "No network available");
				// no available connection
				return null;
			} else {
				if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
					Log.d("SendData", "Won't upload - wifi is off;");
					return null;
				}
			}
		}

		JSONObject json = new JSONObject();

		// Locks the shared adapter instance so this read does not overlap with other code locking
		// it; open and close are paired inside the lock.
		synchronized (MetricsDbAdapter.getInstance(context)) {

			MetricsDbAdapter.getInstance(context).open();
			// At most 500 rows per run; any others stay unsent for a later run.
			Cursor c = MetricsDbAdapter.getInstance(context).queryUnsent(500);

			int count = c.getCount();
			Log.i("SendData", "doInBackground");
			Log.i("SendData", "nr rows " + c.getCount());
			// With no rows, json stays an empty object and is still posted below.
			if (c.moveToFirst()) {
				pendingRowIds.clear();
				JSONObject jsonHeader = new JSONObject();

				// Create the installation entry with phone properties
				JSONObject jsonInstallation = new JSONObject();

				// A JSONException stops building the body at that point and is only printed; the
				// post still goes ahead.
				try {
					jsonInstallation.put("dev_id",
							DeviceInfo.getDeviceId(context));
					jsonInstallation.put("mdl", DeviceInfo.getModel());
					jsonInstallation.put("scrn_h",
							DeviceInfo.getScreenHeight(context));
					jsonInstallation.put("scrn_w",
							DeviceInfo.getScreenWidth(context));
					jsonInstallation.put("scrn_r",
							DeviceInfo.getScreenResolution(context));
					jsonInstallation.put("bat_tech",
							DeviceInfo.getBatteryTech(context));
					jsonInstallation.put("bat_scl",
							DeviceInfo.getBatteryScale(context));
					jsonHeader.put("installation", jsonInstallation);

					JSONArray jsonMetrics = new JSONArray();
					do {
						JSONObject jsonMetric = new JSONObject();
						int index = 0;

						// Copy each column of the row, collecting the row ids
						// and skipping the internal columns
						for (String column : c.getColumnNames()) {
							// The row id is collected for marking but not sent; index tracks the
							// column position for the typed getters.
							if (column.equalsIgnoreCase("_id")) {
								pendingRowIds.add(c.getLong(index));
							} else if (column.equalsIgnoreCase("sent")
									|| column.equalsIgnoreCase("weath")) {
								// do nothing as not to be passed to server
							} else if (column.equalsIgnoreCase("lat")
									|| column.equalsIgnoreCase("lng")) {
								// Coordinates go as numbers, other columns as strings, and note is
								// sent under the key not.
								jsonMetric.put(column, c.getFloat(index));
							} else if (column.equalsIgnoreCase("note")) {
								jsonMetric.put("not", c.getString(index));
							} else {
								jsonMetric.put(column, c.getString(index));
							}
							index++;
						}

						jsonMetrics.put(jsonMetric);

					} while (c.moveToNext());

					// Put the metrics next to the installation header
					jsonHeader.put("sensor_data", jsonMetrics);
					// Body shape: upload holds installation (device fields) and sensor_data (one
					// object per row).
					json.put("upload", jsonHeader);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			c.close();
			MetricsDbAdapter.getInstance(context).close();
		}

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();

			String v1_url = ScanSettings.getUploadUrl();
			HttpPost httpost = new HttpPost(v1_url);

			StringEntity e = new StringEntity(json.toString());
			Log.i("SendData", "JSON " + json.toString());
			httpost.setEntity(e);
			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json");

			Log.i("SendData", "gonna post");

			HttpResponse response = httpClient.execute(httpost);

			Log.i("SendData", "executed!");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			// Only the first line of the reply is read and parsed, so the server's JSON has to fit
			// on one line.
			String jsonString = reader.readLine();
			reader.close();
			httpClient.getConnectionManager().shutdown();
			JSONTokener tokener = new JSONTokener(jsonString);

			Log.i("SendData", "tokener created");
			Log.i("SendData", jsonString);
			JSONObject json2 = new JSONObject(tokener);
			Log.i("SendData", "status: "
					+ response.getStatusLine().getStatusCode());

			JSONObject meta = (JSONObject) json2.get("meta");
			Log.i("SendData", "meta created");

			// These casts throw if the meta values are not integers, and get throws if a key is
			// missing; either way control lands in the catch and the rows stay unsent for a later
			// run.
			Integer response_code = (Integer) meta.get("code");
			Log.i("SendData", "response code: " + response_code);

			Integer error_internal = (Integer) meta.get("error_internal");
			Log.i("SendData", "error_internal: " + error_internal);

			// Only error_internal decides success; the HTTP status and meta.code are just logged.
			if (error_internal == 0) {
				Log.i("SendData",
						"error_internal.equalsIgnoreCase(0)&&response_code.equalsIgnoreCase()");
				// only update rows if successfully uploaded
				Log.i("SendData", "About to marks rows as uploaded");
				for (long rowId : pendingRowIds) {
					// Each row is marked under its own lock with its own open and close, so other
					// users of the adapter can get in between rows.
					synchronized (MetricsDbAdapter.getInstance(context)) {

						MetricsDbAdapter.getInstance(context).open();
						MetricsDbAdapter.getInstance(context).markSent(rowId);
						Log.i("SendData", "Marking row as uploaded");
						uploadedRowCount += 1;
						MetricsDbAdapter.getInstance(context).close();
					}
				}

				pendingRowIds.clear();
			}

		} catch (Exception ex) {
			// Any failure from posting through marking is logged and swallowed; rows marked before
			// it stay marked.
			Log.e("SendData", "Exception sending", ex);
		}

		return null;
	}

	/**
	 * AsyncTask runs this on the main thread after doInBackground, so listeners are called there.
	 */
	protected void onPostExecute(Void param) {
		onUploadFinished(param);
	}

	protected void onUploadFinished(Void p) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				"default", Context.MODE_PRIVATE);
		// Example: a stored total of 1200 and 300 rows marked this run gives 1500, which is saved
		// and passed to listeners.
		long rowsSentTotal = sharedpreferences.getLong("total_rows_sent", 0)
				+ uploadedRowCount;
		sharedpreferences.edit().putLong("total_rows_sent", rowsSentTotal)
				.commit();

		// Recorded after every run, even one that sent nothing.
		sharedpreferences.edit().putLong("last_send_time",
				System.currentTimeMillis()).commit();
		notifyListeners(rowsSentTotal);
	}

	/**
	 * Listeners receive the running total, not this run's count.
	 */
	private void notifyListeners(long rowsSent) {
		for (Object listener : listeners) {
			((RowsSentListener) listener).onRowsSent(rowsSent,
					System.currentTimeMillis());
		}
	}

	public static void addListener(RowsSentListener l) {
		listeners.add(l);
	}

	public static void removeListener(RowsSentListener l) {
		listeners.remove(l);
	}
}
