package com.raltatia.opencrisis;

import com.raltatia.opencrisis.datacollection.RowsSentListener;

class TimeSpanCallback implements RowsSentListener {
    final MainActivity activity;
    
    TimeSpanCallback(MainActivity activity){
        this.activity = activity;
    }
    
    /**
     * The time span is stored as the last sent time and shown as a clock time in milliseconds.
     */
    @Override
    public void onRowsSent(long rowsSent, long timeSpan) {
        activity.lastSendTime = timeSpan;
        activity.totalRowsSent = rowsSent;
    }
}
