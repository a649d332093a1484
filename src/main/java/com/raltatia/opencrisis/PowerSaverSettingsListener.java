/*
 * Settings-screen version of the power saver toggle, which sets the mode as the inverse of the
 * intensive switch, saves it and reinitialises the seek bars.
 */
package com.raltatia.opencrisis;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

class PowerSaverSettingsListener implements OnClickListener{
    
    final Settings settings;
    
    PowerSaverSettingsListener(Settings settings){
        this.settings = settings;
    }
    
    @Override
    public void onClick(View v) {
        ScanSettings.setPowerSaver(!settings.intensivePowerSaverSwitch.isChecked());
        settings.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putBoolean("power_saver", ScanSettings.isPowerSaver()).commit();
        // Runs after the mode is set because the seek listeners pick their fields and keys from
        // ScanSettings.isPowerSaver.
        settings.initSeekBars();
    }
}
