/*
 * On each service state change, stores the time, the roaming flag and the state code in ScanState
 * and fires LISTEN_SERVICE_STATE callbacks. This roaming flag overwrites the one collectTelephony
 * wrote from isNetworkRoaming.
 */
package com.raltatia.opencrisis.datacollection;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

final class ServiceStateListener extends PhoneStateListener {
    final boolean oneShot;

    ServiceStateListener(boolean oneShot) {
        this.oneShot = oneShot;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        ScanState.setLastServiceStateTime(System.currentTimeMillis());
        ScanState.setRoaming(serviceState.getRoaming());
        ScanState.setServiceState(serviceState.getState());
        DeviceScanner.dispatchEvent(LISTEN_SERVICE_STATE);
        if (this.oneShot) {
            DeviceScanner.telephonyManager.listen(DeviceScanner.serviceStateListener, LISTEN_NONE);
        }
    }
}
