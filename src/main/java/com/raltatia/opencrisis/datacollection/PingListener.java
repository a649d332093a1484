/*
 * Callback that PingTask invokes on the UI thread after each ping run.
 */
package com.raltatia.opencrisis.datacollection;

public interface PingListener {
    public void onPingResult(boolean success, long avgRtt, long snapshotRtt, float successRatio);
}
