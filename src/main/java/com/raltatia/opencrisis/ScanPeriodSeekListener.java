/*
 * Converts the seek bar position into a background scan period, writing the power-saver or the
 * intensive setting depending on the current mode. It then updates the frequency text and persists
 * the value.
 */
package com.raltatia.opencrisis;

import android.content.SharedPreferences.Editor;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

class ScanPeriodSeekListener implements OnSeekBarChangeListener {

    final String label;
    final Editor editor;
    final Settings settings;
    
    ScanPeriodSeekListener(Settings settings, String label, Editor editor){
        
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
    public void onProgressChanged(SeekBar seekBar, final int progress,
            boolean fromUser) {
        // Each mode has its own ScanSettings field and preference key: "scan_data_bg_period" or
        // "scan_data_bg_period_intense".
        if (ScanSettings.isPowerSaver()) {
            // progress indexes frequencyIntervalsMs and frequencyLabels in parallel, so both
            // arrays need an entry for every bar position.
            ScanSettings.setScanDataBgPeriod(settings.frequencyIntervalsMs[progress]);
            settings.collectionFrequencyText.setText(label + ": every " + settings.frequencyLabels[progress]);
            editor.putInt("scan_data_bg_period", ScanSettings.getScanPeriod());
            editor.commit();
        } else {
            ScanSettings.setScanDataBgPeriodIntense(settings.frequencyIntervalsMs[progress]);
            // Both branches use the same label, so the text does not show which mode is being
            // edited.
            settings.collectionFrequencyText.setText(label + ": every " + settings.frequencyLabels[progress]);
            editor.putInt("scan_data_bg_period_intense", ScanSettings.getScanPeriod());
            editor.commit();
        }
    }
}
