/*
 * Records the time and the data activity code in ScanState each time the radio's data activity
 * changes, then fires LISTEN_DATA_ACTIVITY callbacks; one-shot instances unregister after the
 * first change.
 */
package com.raltatia.opencrisis.datacollection;

import android.telephony.PhoneStateListener;

final class DataActivityListener extends PhoneStateListener {
    final boolean oneShot;

    DataActivityListener(boolean oneShot) {
        this.oneShot = oneShot;
    }

    @Override
    public void onDataActivity(int i) {
        ScanState.setLastPingMs(Long.valueOf(System.currentTimeMillis()));
        ScanState.setEci(i);
        DeviceScanner.dispatchEvent(LISTEN_DATA_ACTIVITY);
        if (this.oneShot) {
            DeviceScanner.telephonyManager.listen(DeviceScanner.dataActivityListener, LISTEN_NONE);
        }
    }
}
