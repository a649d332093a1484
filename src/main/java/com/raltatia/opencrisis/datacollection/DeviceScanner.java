/*
 * Runs a data collection session over the phone's telephony, connectivity and Wi-Fi services and
 * stores the readings in ScanState. start() caches the three system services in static fields and
 * ends any earlier session. It then schedules a repeating ScanTask that polls all three and
 * registers five PhoneStateListeners; in one-shot mode it also sets a timer that ends the session
 * after one period. Listeners and timer tasks read these static fields, so one session exists at a
 * time. After each reading, dispatchEvent calls the callbacks registered for that event type.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class DeviceScanner {
    /**
     * Copies each PingTask result into ScanState; it is added to PingTask in start() and removed
     * in stop().
     */
    private static PingListener sampleListener = new SampleForwarder();
    static TelephonyManager telephonyManager;
    static ConnectivityManager connectivityManager;
    static WifiManager wifiManager;
    static PhoneStateListener cellLocationListener;
    static PhoneStateListener dataActivityListener;
    static PhoneStateListener dataConnectionListener;
    static PhoneStateListener serviceStateListener;
    static PhoneStateListener signalListener;
    static Timer scanTimer;
    static Timer oneShotTimer;
    /**
     * Maps an event type to its list of CompletionCallbacks. Keys are positive LISTEN_ constants
     * for listener events or -1, -2, -3 for the telephony, connectivity and Wi-Fi polls, so the
     * two kinds never share a list.
     */
    private static SparseArray callbacksByType = new SparseArray();
    /**
     * IntCallback entries that notifyListeners calls with the value ScanTask passes, the battery
     * temperature.
     */
    private static List listeners = new ArrayList();

    /**
     * Ends the session that an earlier start() began, so that its timers and listeners do not run
     * on beside the new one.
     */
    private static void reset() {
        if (scanTimer != null) {
            stop();
        }
    }

    public static void start(Context context, boolean oneShot) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        // This must run before the listener fields below are reassigned, because stop()
        // unregisters whatever listeners those fields hold and the old ones are unreachable
        // afterwards.
        reset();
        scanTimer = new Timer();
        PingTask.addListener(sampleListener);
        ScanTask scanTask = new ScanTask(context);
        // The first poll comes half a period in, then one per period. With a 10000 ms duration,
        // polls run at 5000, 15000 and 25000 ms, while the one-shot timer below fires at 10000 ms,
        // so a one-shot session polls exactly once.
        scanTimer.schedule(scanTask, ScanSettings.getSingleScanDuration() / 2, ScanSettings.getSingleScanDuration());
        if (oneShot) {
            oneShotTimer = new Timer();
            DelayedScanTask delayedTask = new DelayedScanTask(context);
            oneShotTimer.schedule(delayedTask, ScanSettings.getSingleScanDuration());
        }
        // Each listener gets the oneShot flag so that, in one-shot mode, it unregisters itself
        // after its first callback.
        signalListener = new SignalStrengthListener(oneShot);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        dataActivityListener = new DataActivityListener(oneShot);
        telephonyManager.listen(dataActivityListener, PhoneStateListener.LISTEN_DATA_ACTIVITY);
        dataConnectionListener = new DataConnectionListener(oneShot);
        telephonyManager.listen(dataConnectionListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        serviceStateListener = new ServiceStateListener(oneShot);
        telephonyManager.listen(serviceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        cellLocationListener = new CellLocationListener(oneShot);
        telephonyManager.listen(cellLocationListener, PhoneStateListener.LISTEN_CELL_LOCATION);
    }

    /**
     * The timestamp is stored before the try so it is recorded even when parsing fails. Only the
     * exact GsmCellLocation class takes the GSM branch; anything else is cast to CdmaCellLocation.
     * A null location or a failed cast throws inside the try and is dropped, leaving the earlier
     * cell fields in ScanState.
     */
    private static void logCellLocation(CellLocation location) {
        ScanState.setLastScanTime(System.currentTimeMillis());
        try {
            Log.d("ScanMetrics", "CellLocation class " + location.getClass().toString());
            Log.d("ScanMetrics", "CellLocationCDMA class " + CdmaCellLocation.class.toString());
            Log.d("ScanMetrics", "CellLocationGSM class " + GsmCellLocation.class.toString());
            if (location.getClass().toString().equals(GsmCellLocation.class.toString())) {
                GsmCellLocation gsmLocation = (GsmCellLocation) location;
                ScanState.setLac(gsmLocation.getLac());
                ScanState.setTac(gsmLocation.getPsc());
                ScanState.setCid(gsmLocation.getCid());
            } else {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
                ScanState.setCdmaBaseStationId(cdmaLocation.getBaseStationId());
                ScanState.setBaseStationLatitude(cdmaLocation.getBaseStationLatitude());
                ScanState.setBaseStationLongitude(cdmaLocation.getBaseStationLongitude());
                ScanState.setNetworkId(cdmaLocation.getNetworkId());
                ScanState.setBsic(cdmaLocation.getSystemId());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Polls every telephony reading into ScanState and fires type -1 callbacks. ScanTask calls it
     * on each tick and the cell location and signal strength listeners also call it, so -1
     * callbacks can fire several times per period.
     */
    static void collectTelephony(TelephonyManager telephonyManager) {
        ScanState.setLastWifiTime(Long.valueOf(System.currentTimeMillis()));
        CellLocation cellLocation = telephonyManager.getCellLocation();
        logCellLocation(cellLocation);
        ScanState.setEci(telephonyManager.getDataActivity());
        ScanState.setDataState(telephonyManager.getDataState());
        // Stores the count of reported neighbouring cells.
        ScanState.setLastRsrp(telephonyManager.getNeighboringCellInfo().size());
        ScanState.setNetworkName(telephonyManager.getNetworkCountryIso());
        ScanState.setNetworkOperator(telephonyManager.getNetworkOperator());
        ScanState.setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
        ScanState.setSignalLevel(telephonyManager.getNetworkType());
        ScanState.setSimCountryIso(telephonyManager.getSimCountryIso());
        ScanState.setSimOperator(telephonyManager.getSimOperatorName());
        ScanState.setRoaming(telephonyManager.isNetworkRoaming());
        dispatchEvent(-1);
    }

    /**
     * When there is no active network nothing is written and no type -2 callbacks fire, so
     * ScanState keeps the previous network's values.
     */
    static void collectConnectivity(ConnectivityManager connectivityManager) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            ScanState.setLastUploadTime(System.currentTimeMillis());
            // The detailed state is read in its own try so that a failure there skips only that
            // field.
            try {
                NetworkInfo.DetailedState detailedState = activeNetworkInfo.getDetailedState();
                if (detailedState != null) {
                    ScanState.setDetailedState(detailedState);
                }
            } catch (Exception e) {
            }
            ScanState.setConnectionType(activeNetworkInfo.getExtraInfo());
            ScanState.setDataFailReason(activeNetworkInfo.getReason());
            ScanState.setDataSubtype(Integer.valueOf(activeNetworkInfo.getSubtype()));
            ScanState.setDataSubtypeName(activeNetworkInfo.getSubtypeName());
            ScanState.setRssiLevel(Integer.valueOf(activeNetworkInfo.getType()));
            ScanState.setSsidName(activeNetworkInfo.getTypeName());
            ScanState.setDataNetworkAvailable(Boolean.valueOf(activeNetworkInfo.isAvailable()));
            ScanState.setConnectedFlag(Boolean.valueOf(activeNetworkInfo.isConnected()));
            ScanState.setMobileData(Boolean.valueOf(activeNetworkInfo.isConnectedOrConnecting()));
            ScanState.setRegistered(Boolean.valueOf(activeNetworkInfo.isFailover()));
            dispatchEvent(-2);
        }
    }

    /**
     * Connection info comes from the parameter, while scan results and Wi-Fi state come from the
     * static wifiManager field. Type -3 callbacks fire at the end whether or not a connection
     * exists.
     */
    static void collectWifi(WifiManager wifiManager) {
        ScanState.setLastLocationTime(System.currentTimeMillis());
        // If getBSSID returns null, equalsIgnoreCase is false for every result, so the capability,
        // frequency and level fields keep their old values.
        String connectedBssid = "";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            connectedBssid = wifiInfo.getBSSID();
            ScanState.setBssid(wifiInfo.getBSSID());
            ScanState.setWifiIpAddress(Integer.valueOf(wifiInfo.getIpAddress()));
            ScanState.setLinkSpeed(Integer.valueOf(wifiInfo.getLinkSpeed()));
            ScanState.setMacAddress(wifiInfo.getMacAddress());
            ScanState.setWifiRssi(Integer.valueOf(wifiInfo.getRssi()));
            ScanState.setSsid(wifiInfo.getSSID());
        }
        List<ScanResult> scanResults = DeviceScanner.wifiManager.getScanResults();
        if (scanResults != null) {
            ScanState.setNrWifisInRange(Integer.valueOf(scanResults.size()));
            // startScan is asynchronous, so these results may come from an earlier scan. If
            // several entries share the connected BSSID, the last one's values remain.
            for (ScanResult scanResult : scanResults) {
                if (scanResult.BSSID.equalsIgnoreCase(connectedBssid)) {
                    ScanState.setCapabilities(scanResult.capabilities);
                    ScanState.setFrequency(Integer.valueOf(scanResult.frequency));
                    ScanState.setLevel(Integer.valueOf(scanResult.level));
                }
            }
        }
        ScanState.setWifiState(Integer.valueOf(DeviceScanner.wifiManager.getWifiState()));
        dispatchEvent(-3);
    }

    /**
     * start() must have run first, because this dereferences telephonyManager, the listener fields
     * and scanTimer. Cancelling the timers stops further ScanTask and DelayedScanTask runs.
     * oneShotTimer keeps its old value, so a later stop cancels the already cancelled timer again,
     * which Timer allows.
     */
    public static void stop() {
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        telephonyManager.listen(dataActivityListener, PhoneStateListener.LISTEN_NONE);
        telephonyManager.listen(dataConnectionListener, PhoneStateListener.LISTEN_NONE);
        telephonyManager.listen(serviceStateListener, PhoneStateListener.LISTEN_NONE);
        telephonyManager.listen(cellLocationListener, PhoneStateListener.LISTEN_NONE);
        PingTask.removeListener(sampleListener);
        scanTimer.cancel();
        if (oneShotTimer != null) {
            oneShotTimer.cancel();
        }
    }

    /**
     * Calls onComplete on each callback for the type in registration order, and does nothing for
     * an unknown type. It runs on the caller's thread. A callback that registers or unregisters
     * for the same type during onComplete makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    static void dispatchEvent(int type) {
        List itemList = (List) callbacksByType.get(type);
        if (itemList != null) {
            Iterator itemIterator = itemList.iterator();
            while (itemIterator.hasNext()) {
                ((CompletionCallback) itemIterator.next()).onComplete();
            }
        }
    }

    /**
     * Calls onValue on each registered IntCallback and skips null entries.
     */
    static void notifyListeners(int type) {
        Iterator listenerIterator = listeners.iterator();
        while (listenerIterator.hasNext()) {
            IntCallback listener = (IntCallback) listenerIterator.next();
            if (listener != null) {
                listener.onValue(type);
            }
        }
    }

    /**
     * Creates the list the first time a type is used. Duplicates are not checked, so a callback
     * added twice runs twice per event.
     */
    public static void registerCallback(int type, CompletionCallback callback) {
        List itemList = (List) callbacksByType.get(type);
        if (itemList == null) {
            itemList = new ArrayList();
            callbacksByType.put(type, itemList);
        }
        itemList.add(callback);
    }

    /**
     * Removes one occurrence of the callback and keeps the emptied list in the map; an unknown
     * type is ignored.
     */
    public static void unregisterCallback(int type, CompletionCallback callback) {
        List itemList = (List) callbacksByType.get(type);
        if (itemList != null) {
            itemList.remove(callback);
        }
    }
}
