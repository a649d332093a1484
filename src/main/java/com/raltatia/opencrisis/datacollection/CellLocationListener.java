/*
 * Reacts to cell location changes by re-reading all telephony fields through DeviceScanner, then
 * firing LISTEN_CELL_LOCATION callbacks; in one-shot mode it unregisters after the first change.
 */
package com.raltatia.opencrisis.datacollection;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class CellLocationListener extends PhoneStateListener {
    final boolean oneShot;

    CellLocationListener(boolean oneShot) {
        this.oneShot = oneShot;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        // The location argument goes unused because collectTelephony reads the location afresh and
        // fires its type -1 callbacks first.
        DeviceScanner.collectTelephony(DeviceScanner.telephonyManager);
        DeviceScanner.dispatchEvent(LISTEN_CELL_LOCATION);
        if (this.oneShot) {
            DeviceScanner.telephonyManager.listen(DeviceScanner.cellLocationListener, LISTEN_NONE);
        }
    }
}
