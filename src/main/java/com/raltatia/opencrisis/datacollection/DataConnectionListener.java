/*
 * Stores a timestamp and the new data connection state in ScanState on each change, then fires
 * LISTEN_DATA_CONNECTION_STATE callbacks; in one-shot mode it unregisters after the first change.
 */
package com.raltatia.opencrisis.datacollection;

import android.telephony.PhoneStateListener;

final class DataConnectionListener extends PhoneStateListener {
    final boolean oneShot;

    DataConnectionListener(boolean oneShot) {
        this.oneShot = oneShot;
    }

    @Override
    public void onDataConnectionStateChanged(int i) {
        ScanState.setLastScanMs(Long.valueOf(System.currentTimeMillis()));
        ScanState.setDataState(i);
        DeviceScanner.dispatchEvent(LISTEN_DATA_CONNECTION_STATE);
        if (this.oneShot) {
            DeviceScanner.telephonyManager.listen(DeviceScanner.dataConnectionListener, LISTEN_NONE);
        }
    }
}
