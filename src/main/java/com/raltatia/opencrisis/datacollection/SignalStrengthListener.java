/*
 * On each signal strength change, polls telephony, stores the CDMA, EVDO and GSM signal values in
 * ScanState and fires LISTEN_SIGNAL_STRENGTHS callbacks; one-shot instances unregister after the
 * first change.
 */
package com.raltatia.opencrisis.datacollection;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener extends PhoneStateListener {
    final boolean oneShot;

    SignalStrengthListener(boolean oneShot) {
        this.oneShot = oneShot;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Polling comes first, so the type -1 callbacks it fires still see the previous signal
        // values, while the LISTEN_SIGNAL_STRENGTHS callbacks below see the new ones.
        DeviceScanner.collectTelephony(DeviceScanner.telephonyManager);
        ScanState.setLastSentTime(System.currentTimeMillis());
        ScanState.setCdmaDbm(signalStrength.getCdmaDbm());
        ScanState.setCdmaEcio(signalStrength.getCdmaEcio());
        ScanState.setEvdoDbm(signalStrength.getEvdoDbm());
        ScanState.setEvdoEcio(signalStrength.getEvdoEcio());
        ScanState.setCellSignal(signalStrength.getEvdoSnr());
        ScanState.setWifiSignal(signalStrength.getGsmBitErrorRate());
        ScanState.setNetworkTypeCode(signalStrength.getGsmSignalStrength());
        DeviceScanner.dispatchEvent(LISTEN_SIGNAL_STRENGTHS);
        if (this.oneShot) {
            // Unregisters the listener held in the static field. That is this instance until a
            // newer start() replaces it.
            DeviceScanner.telephonyManager.listen(DeviceScanner.signalListener, LISTEN_NONE);
        }
    }
}
