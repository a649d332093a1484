package com.raltatia.opencrisis.datacollection;

/**
 * Copies each ping result into ScanState. start() registers it and stop() removes it.
 */
final class SampleForwarder implements PingListener {
    @Override
    public void onPingResult(boolean airplaneModeOn, long startTime, long endTime, float batteryLevel) {
        ScanState.setEndTime(endTime);
        ScanState.setBatteryLevel(batteryLevel);
        ScanState.setAirplaneMode(airplaneModeOn);
        ScanState.setStartTime(startTime);
        ScanState.setLastPingTestTime(System.currentTimeMillis());
    }
}
