/*
 * Flips the automatic CSV saving flag in ScanSettings whenever the switch changes. It then
 * persists the new value under "auto_save_csv" through the preferences editor supplied by the
 * settings screen.
 */
package com.raltatia.opencrisis;

import android.content.SharedPreferences.Editor;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

class AutoSaveListener implements OnCheckedChangeListener {
    final Settings settings;
    final Editor editor;
    
    AutoSaveListener(Settings settings, Editor editor){
        
        this.settings = settings;
        this.editor = editor;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Inverts the current flag instead of reading isChecked, then reads it back so the saved
        // value matches ScanSettings.
        ScanSettings.setAutoSaveCsv(!ScanSettings.isAutoSaveCsv());
        editor.putBoolean("auto_save_csv", ScanSettings.isAutoSaveCsv());
        editor.commit();
    }

}
