/*
 * Uses the seek bar position directly as the maximum number of rows to store. Every change shows
 * the number next to the label and commits it under "max_rows_to_store".
 */
package com.raltatia.opencrisis;

import android.content.SharedPreferences.Editor;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

class MaxRowsSeekListener implements OnSeekBarChangeListener {

    final String label;
    final Editor editor;
    final Settings settings;
    
    MaxRowsSeekListener(Settings settings, String label, Editor editor){
        this.settings = settings;
        this.label = label;
        this.editor = editor;
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //do nothing
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //do nothing
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // No lookup table is involved, so position 0 stores 0 and a bar with maximum 500 can store
        // up to 500.
        ScanSettings.setMaxRowsToStore(progress);
        settings.maxRowsText.setText(label + ": " + progress);
        editor.putInt("max_rows_to_store", ScanSettings.getMaxRowsToStore());
        editor.commit();
    } 
    
}
