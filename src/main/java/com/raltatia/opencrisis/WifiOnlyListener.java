/*
 * Stores the Wi-Fi-only upload switch in ScanSettings and commits it under "wifi_uploads_only".
 * The value written is read back from ScanSettings, so the preferences hold whatever ScanSettings
 * keeps.
 */
package com.raltatia.opencrisis;

import android.content.SharedPreferences.Editor;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

class WifiOnlyListener implements OnCheckedChangeListener {
    final Settings settings;
    final Editor editor;
    
    WifiOnlyListener(Settings settings, Editor editor){
        
        this.settings = settings;
        this.editor = editor;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScanSettings.setWifiUploadsOnly(isChecked);
        editor.putBoolean("wifi_uploads_only", ScanSettings.isWifiUploadsOnly());
        // commit writes synchronously and returns only once the preferences file is saved, here on
        // the UI thread.
        editor.commit();
    }
}
