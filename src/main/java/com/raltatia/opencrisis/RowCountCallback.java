/*
 * Records the latest inserted row id on the activity, which UpdateDisplayRunnable reduces by rows
 * sent to show rows collected.
 */
package com.raltatia.opencrisis;

import com.raltatia.opencrisis.datacollection.MetricsListener;

class RowCountCallback implements MetricsListener{
    final MainActivity activity;
    
    RowCountCallback(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onRowInserted(long maxRowId) {
        activity.maxRowId = maxRowId;
    }
}
