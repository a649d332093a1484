package com.raltatia.opencrisis;

import com.raltatia.opencrisis.datacollection.RowsSentListener;

class SendStatsCallback implements RowsSentListener {
    final MainActivity activity;
    
    SendStatsCallback(MainActivity activity){
        this.activity = activity;
    }
    
    /**
     * The timestamp is stored as the last send time and shown as a clock time.
     */
    @Override
    public void onRowsSent(long rowsSent, long timestamp) {
        activity.lastSendTime = timestamp;
        activity.totalRowsSent = rowsSent;
    }
}
