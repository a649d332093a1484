/*
 * Owns the shared writable SQLite handle for the metrics table. It inserts one snapshot row of
 * ScanState readings, counts rows, lists and marks unsent rows, and clears the table. The handle,
 * the DatabaseHelper, the open flag and the listener list are static, so every instance shares
 * them. Callers get the object through getInstance and must call open before any insert or query,
 * since the handle is null until then. After each insert, registered MetricsListener objects are
 * told the new row count.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetricsDbAdapter {

	private final Context context;

	static private MetricsDbAdapter instance ;

	private static Boolean isOpen =false;	

	/**
	 * Set only by open; getDatabase returns null before the first open and a closed handle after
	 * close.
	 */
	private static SQLiteDatabase database = null;

	static private DatabaseHelper helper;	

	public SQLiteDatabase getDatabase(){
		return database;
	}

	public MetricsDbAdapter (Context context){		
		this.context = context;

		// Each construction replaces the shared static helper used by open and close.
		helper = new DatabaseHelper(this.context);

	}

	public MetricsDbAdapter open(){
		// Reopening closes the helper first, which closes any handle a caller got earlier from
		// getDatabase; the new handle then replaces it.
		if (isOpen) {
			try {
				helper.close();
				isOpen = false;			
				Log.e("DBAdapter", "DB closed and is_open set to false");
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			database = helper.getWritableDatabase();
			isOpen = true;
		} catch(Exception e){
			Log.e("DBA", "Exception with create SQL");
			// try to create the table, then open the database again
			try {
				// Here database still holds whatever handle the last successful open stored, or
				// null if none, and any exception from this statement is swallowed.
				database.execSQL(getCreateTableSql());
			} catch (Exception ex) {};
			// If this second attempt also throws, the exception passes to the caller of open.
			database = helper.getWritableDatabase();
		}
		return this;
	}

	
	public void close(){
		// isOpen is static, so this marks every instance closed.
		this.isOpen = false;
		helper.close();
	}

	/**
	 * Adding a listener twice makes it receive each notification twice, and remove drops only one
	 * entry.
	 */
	private static List listeners = new ArrayList();


	public  long insertMetrics(){
		// Captured once so every elapsed-time column is measured from the same instant; row_tim
		// below reads the clock again and can differ slightly.
		long currentTime = System.currentTimeMillis();

		ContentValues initialValues = new ContentValues();

		// Every key must name a column in getCreateTableSql; an unknown key makes the insert fail,
		// and insert then returns -1 instead of throwing.
		initialValues.put("row_tim", System.currentTimeMillis());
		initialValues.put("tim_ofs", TimeZoneOffset.getZoneOffset());
		initialValues.put("fg_bg", ScanState.getWifiLevel());
		initialValues.put("note", ScanState.getScanId());
		initialValues.put("not_age", ScanState.elapsedSinceScanStartTime(currentTime));
		
		
		initialValues.put("bat_tem", ScanState.getBatteryTemperature());
		initialValues.put("bat_sts", ScanState.getBatteryStatus());
		initialValues.put("bat_plg", ScanState.getBatteryPlugged());
		initialValues.put("bat_lvl", ScanState.getBatteryLevel());
		initialValues.put("bat_hlt", ScanState.getBatteryHealth());
		initialValues.put("bat_vol", ScanState.getBatteryVoltage());
		initialValues.put("bat_tem_acc", ScanState.getLastBearing());		
		initialValues.put("bat_tem_age", ScanState.elapsedSinceMarkedStart(currentTime));
		
		
		initialValues.put("cdma_bsid", ScanState.getCdmaBaseStationId());
		initialValues.put("bs_lat", ScanState.getBaseStationLatitude());
		initialValues.put("bs_lng", ScanState.getBaseStationLongitude());
		initialValues.put("cdma_nid", ScanState.getNetworkId());
		initialValues.put("cdma_sid", ScanState.getBsic());
		initialValues.put("cid", ScanState.getCid());
		initialValues.put("lac", ScanState.getLac());
		initialValues.put("psc", ScanState.getTac());
		
		
		initialValues.put("data_ac_time", ScanState.elapsedSinceLastPingMs(currentTime));
		initialValues.put("data_ac", ScanState.getEci());
		initialValues.put("data_state_time", ScanState.elapsedSinceLastScanMs(currentTime));
		initialValues.put("data_state", ScanState.getDataState());
		initialValues.put("nr_neigh_cells", ScanState.getLastRsrp());
		initialValues.put("curr_net_scan_time", ScanState.elapsedSinceLastWifiTime(currentTime));
		
		initialValues.put("mcc", ScanState.getNetworkName());
		initialValues.put("net_id", ScanState.getNetworkOperator());
		initialValues.put("net_name", ScanState.getNetworkOperatorName());
		initialValues.put("net_type", ScanState.getSignalLevel());
		
		initialValues.put("mcc_sim", ScanState.getSimCountryIso());
		initialValues.put("net_id_sim", ScanState.getLastCellInfo());
		initialValues.put("net_name_sim", ScanState.getSimOperator());
		
		initialValues.put("roaming", ScanState.isRoaming());
		initialValues.put("ping_age", ScanState.elapsedSinceLastPing(currentTime));
		
		initialValues.put("pi_succ", ScanState.isPingSucceeded());
		initialValues.put("pi_time", ScanState.getStartTime());
		initialValues.put("pi_range", ScanState.getEndTime());
		initialValues.put("pi_succ_ratio", ScanState.getPingSuccessRatio());		
		initialValues.put("str_age", ScanState.elapsedSinceLastSent(currentTime));
		
		
		initialValues.put("cd_dbm", ScanState.getCdmaDbm());
		initialValues.put("cd_ecio", ScanState.getCdmaEcio());
		initialValues.put("ev_dbm", ScanState.getEvdoDbm());
		initialValues.put("ev_ecio", ScanState.getEvdoEcio());
		initialValues.put("ev_snr", ScanState.getCellSignal());
		initialValues.put("gsm_bit_err", ScanState.getWifiSignal());
		initialValues.put("gsm_asu", ScanState.getNetworkTypeCode());		
		initialValues.put("serv_age", ScanState.elapsedSinceLastServiceState(currentTime));
		initialValues.put("serv_state", ScanState.getServiceState());
		initialValues.put("con_age", ScanState.elapsedSinceLastUpload(currentTime));
		
		initialValues.put("dat_det_state", ScanState.getDetailedState());
		initialValues.put("data_extra", ScanState.getConnectionType());
		initialValues.put("data_fail_reas", ScanState.getDataFailReason());
		
		initialValues.put("data_subtype", ScanState.getDataSubtype());
		initialValues.put("data_subtype_name", ScanState.getDataSubtypeName());
		initialValues.put("dat_type", ScanState.getRssiLevel());
		initialValues.put("data_type_name", ScanState.getSsidName());
		initialValues.put("data_net_av", ScanState.isDataNetworkAvailable());
		initialValues.put("data_net_con", ScanState.isConnectedFlag());
		initialValues.put("data_net_con_or_prep", ScanState.isMobileData());
		initialValues.put("data_net_isfailover", ScanState.isRegistered());
		
		initialValues.put("wifi_age", ScanState.elapsedSinceLastLocation(currentTime));
		initialValues.put("bssid", ScanState.getBssid());
		
		initialValues.put("router_ipaddr", ScanState.getWifiIpAddress());
		initialValues.put("link_sp", ScanState.getLinkSpeed());
		initialValues.put("mac_addr", ScanState.getMacAddress());
		initialValues.put("wifi_rssi", ScanState.getWifiRssi());
		initialValues.put("ssid", ScanState.getSsid());
		initialValues.put("capa", ScanState.getCapabilities());
		initialValues.put("freq", ScanState.getFrequency());
		initialValues.put("lev", ScanState.getLevel());
		initialValues.put("nr_wifis", ScanState.getNrWifisInRange());
		initialValues.put("wifi_state", ScanState.getWifiState());	
		
		initialValues.put("lat", ScanState.getLatitude());
		initialValues.put("lng", ScanState.getLongitude());
		initialValues.put("loc_src", ScanState.getProvider());
		initialValues.put("loc_acc", ScanState.getAccuracy());
		initialValues.put("loc_spe", ScanState.getSpeed());
		initialValues.put("loc_alt", ScanState.getLastSpeed());
		initialValues.put("loc_bea", ScanState.getBearing());
		initialValues.put("loc_age", ScanState.elapsedSinceLastFix(currentTime));
		initialValues.put("loc_sat", ScanState.getSatellites());
		
		
		initialValues.put("apv", "1.62");
		initialValues.put("api", ScanSettings.sdkVersion);
		
		// The sent column has TEXT affinity, so this 0 and markSent's "1" are stored as text, and
		// the sent=0 filter still matches because SQLite applies that affinity to the literal
		// before comparing.
		initialValues.put("sent", 0);

		
		//Reset the note for the next scan
		ScanState.setScanId(null);
		// The scan note and start time are cleared before the insert runs, so they are consumed
		// even when the insert fails.
		ScanState.setScanStartTime(null);

		long rowId = database.insert("metrics_table", null, initialValues);

		// Listeners receive the table's total row count, not rowId; for example, after
		// clearMetrics and five inserts they get 5 even if rowId is 12.
		notifyListeners(getMetricsCount());
		return rowId;
	}


	public static MetricsDbAdapter getInstance(Context context){
		// The first call builds the instance and closes its helper at once, so nothing is open
		// until open is called; later calls ignore context and return the same object.
		if(instance == null){
			instance = new MetricsDbAdapter(context);
			instance.close();
		}
		return instance;
	}

	public void clearMetrics() {
		// Deletes every row; AUTOINCREMENT keeps its sequence, so later _id values continue above
		// the highest one ever used.
		database.execSQL("DELETE FROM metrics_table;");
	}

	public int getMetricsCount(){
		return (int) database.compileStatement("SELECT COUNT(*) FROM metrics_table;").simpleQueryForLong();
	}


	public Cursor queryUnsent(Integer limit){
		// Returns up to limit unsent rows, newest _id first; the caller owns the cursor and must
		// close it.
		Cursor mCursor = database.query(false, "metrics_table", null, "sent=0", null,
				null, null, "_id desc", ""+ limit);
		return mCursor;
	}

	public void markSent(long id){	

		ContentValues update = new ContentValues();
		update.put("sent", "1");
		// The id is bound as a string parameter; an id with no matching row updates nothing.
		database.update("metrics_table", update, "_id=?", new String[]{id+""});
	}


	static String getCreateTableSql(){

		// Column order here is the order select * returns, and so the CSV column order. SQLite
		// takes affinity from these declared names: int and integer give INTEGER, text gives TEXT,
		// float and double give REAL, while string, long and boolean give NUMERIC, so
		// numeric-looking text in a string column is kept as a number.
		String metricsTable = "create table metrics_table ("
				+ "_id integer primary key autoincrement, "

				+ "fg_bg int,"
				+ "row_tim long,"
				+ "tim_ofs long,"
				+ "note text,"
				+ "not_age long,"


				+ "bat_tem float,"
				+ "bat_sts int,"
				+ "bat_plg int,"
				+ "bat_lvl int,"
				+ "bat_hlt int,"
				+ "bat_vol int,"
				+ "bat_tem_acc float,"
				+ "bat_tem_age long,"

				+ "cdma_bsid integer,"
				+ "bs_lat integer," 
				+ "bs_lng integer," 			
				+ "cdma_nid integer,"  	
				+ "cdma_sid integer,"  
				+ "cid integer,"   
				+ "lac integer," 
				+ "psc integer,"

				+ "data_ac_time integer,"
				+ "data_ac integer," 
				+ "data_state_time integer,"
				+ "data_state integer,"
				+ "nr_neigh_cells integer,"
				+ "curr_net_scan_time integer,"

				+ "mcc string,"
				+ "net_id string,"
				+ "net_name string,"
				+ "net_type integer,"
				+ "mcc_sim string,"
				+ "net_id_sim string,"
				+ "net_name_sim string,"

				+ "roaming boolean,"
				+ "ping_age integer,"
				+ "pi_succ boolean,"
				+ "pi_time integer,"
				+ "pi_range integer,"
				+ "pi_succ_ratio float,"
				+ "str_age integer,"

				+ "cd_dbm integer,"
				+ "cd_ecio integer,"  
				+ "ev_dbm integer,"
				+ "ev_ecio integer,"   
				+ "ev_snr integer," 
				+ "gsm_bit_err integer,"   
				+ "gsm_asu integer,"

				+ "serv_age integer,"
				+ "serv_state integer,"  
				+ "con_age integer,"

				+ "dat_det_state string,"
				+ "data_extra string,"
				+ "data_fail_reas string,"

				+ "data_subtype integer," 
				+ "data_subtype_name string,"
				+ "dat_type integer,"
				+ "data_type_name string,"
				+ "data_net_av boolean,"
				+ "data_net_con boolean,"
				+ "data_net_con_or_prep boolean,"
				+ "data_net_isfailover boolean,"

				+ "wifi_age integer," 
				+ "bssid string,"
				+ "router_ipaddr integer," 
				+ "link_sp integer,"
				+ "mac_addr string,"
				+ "wifi_rssi integer,"
				+ "ssid string,"
				+ "capa string,"
				+ "freq integer,"
				+ "lev integer,"
				+ "nr_wifis integer,"
				+ "wifi_state integer,"

				+ "lat double,"
				+ "lng double,"
				+ "loc_src text,"
				+ "loc_acc float,"
				+ "loc_spe float,"
				+ "loc_alt float,"
				+ "loc_bea float,"
				+ "loc_age long,"
				+ "loc_sat int, "

				+ "apv text, "
				+ "api text, "

				+ "sent text ";

		Log.e("JR", metricsTable);

		// The closing parenthesis is added only here, after logging; DatabaseHelper.onCreate and
		// the fallback in open both run this text.
		return metricsTable + ");";
	}

	private void notifyListeners(long rowIn) {
		// Calls each listener synchronously on the inserting thread, in the order they were added.
		for (Iterator it = this.listeners.iterator(); it.hasNext();){
			((MetricsListener)it.next()).onRowInserted(rowIn);
		}
	}

	public static void addListener(MetricsListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(MetricsListener listener){
		listeners.remove(listener);
	}

}
