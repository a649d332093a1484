/*
 * Copies each ping result into ScanState: the snapshot RTT through setEndTime, the average RTT
 * through setStartTime, plus the success flag, the ratio and the current time.
 */
package com.raltatia.opencrisis.datacollection;

final class SampleForwarder implements PingListener {
    @Override
    public void onPingResult(boolean success, long avgRtt, long snapshotRtt, float successRatio) {
        ScanState.setEndTime(snapshotRtt);
        ScanState.setPingSuccessRatio(successRatio);
        ScanState.setPingSucceeded(success);
        ScanState.setStartTime(avgRtt);
        ScanState.setLastPingTime(System.currentTimeMillis());
    }
}
