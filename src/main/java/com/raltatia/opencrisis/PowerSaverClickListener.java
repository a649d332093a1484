/*
 * Derives power saver mode from the activity's intensive switch and saves it to the "default"
 * preferences. It then restarts the collectors so they run in the new mode.
 */
package com.raltatia.opencrisis;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

class PowerSaverClickListener implements OnClickListener {
    final MainActivity activity;
    
    PowerSaverClickListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Checked means intensive, so power saver is the negation: a checked switch stores false.
        ScanSettings.setPowerSaver(!activity.intensivePowerSaverSwitch.isChecked());
        activity.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putBoolean("power_saver", ScanSettings.isPowerSaver()).commit();
        activity.restartCollectors();
    }
}
