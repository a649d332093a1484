/*
 * Maps the data sharing switch to 1 when checked and 0 otherwise, stores it in ScanSettings and
 * commits it under "data_sharing" with the editor supplied by the settings screen.
 */
package com.raltatia.opencrisis;

import android.content.SharedPreferences.Editor;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

class DataSharingSwitchListener implements OnCheckedChangeListener {
    final Settings settings;
    final Editor editor;
    
    DataSharingSwitchListener(Settings settings, Editor editor){
        this.settings = settings;
        this.editor = editor;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScanSettings.setDataSharing(isChecked ? 1 : 0);
        editor.putInt("data_sharing", ScanSettings.getDataSharing());
        editor.commit();
    }
}
