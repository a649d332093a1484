/*
 * Main-activity counterpart of the settings switch that stores 2 or 0 in ScanSettings and writes
 * it to the "default" preferences file. It then shows or hides the activity's crisis container,
 * and unlike the settings listener it does not touch the heartbeat.
 */
package com.raltatia.opencrisis;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

/**
 * Switches data collection on or off
 * @see ScanSettings
 *
 */
class DataCollectionToggleListener implements OnCheckedChangeListener{
    final MainActivity activity;
    
    DataCollectionToggleListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScanSettings.setDataCollection(isChecked ? 2 : 0 );
        activity.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putInt("data_collection", ScanSettings.getDataCollection()).commit();
        // Any positive value counts as on, so the container is shown for 2 and hidden only for 0.
        if (ScanSettings.getDataCollection() > 0) {
            activity.showCrisisContainer();
        } else {
            activity.hideCrisisContainer();
        }
    }
}
