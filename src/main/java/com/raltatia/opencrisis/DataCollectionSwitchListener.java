/*
 * Starts or stops data collection from a switch by storing 2 or 0 in ScanSettings. It schedules or
 * cancels the heartbeat with the static Settings context to match, then persists the value under
 * "data_collection".
 */
package com.raltatia.opencrisis;

import android.content.SharedPreferences.Editor;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.raltatia.opencrisis.datacollection.HeartbeatScheduler;
import com.raltatia.opencrisis.datacollection.ScanSettings;

class DataCollectionSwitchListener implements OnCheckedChangeListener {
    final Settings settings;
    final Editor editor;
    
    DataCollectionSwitchListener(Settings settings, Editor editor){
        this.settings = settings;
        this.editor = editor;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScanSettings.setDataCollection(isChecked ? 2 : 0 );
        // Tests the value read back from ScanSettings rather than isChecked, so the heartbeat
        // follows what ScanSettings holds.
        if (ScanSettings.getDataCollection() == 2) {
            HeartbeatScheduler.scheduleHeartbeat(Settings.context);
        } else {
            HeartbeatScheduler.cancelHeartbeat(Settings.context);
        }
        editor.putInt("data_collection", ScanSettings.getDataCollection());
        editor.commit();
    }
}
