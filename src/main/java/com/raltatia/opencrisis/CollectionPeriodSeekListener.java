/*
 * Turns a seek bar position into a foreground collection period, choosing the power-saver or the
 * intensive setting from the current ScanSettings mode. It then updates the frequency text on the
 * settings screen and saves the period to preferences.
 */
package com.raltatia.opencrisis;

import android.content.SharedPreferences.Editor;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.raltatia.opencrisis.datacollection.ScanSettings;

class CollectionPeriodSeekListener implements OnSeekBarChangeListener {
    final Settings settings;
    final String label;
    final Editor editor;
    final String intenseLabel;
    
    CollectionPeriodSeekListener(Settings settings, String powerSaverLabel, Editor editor, String intenseLabel){
        this.settings = settings;
        this.label = powerSaverLabel;
        this.editor = editor;
        this.intenseLabel = intenseLabel;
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
        // The mode decides the ScanSettings field, the label and the preference key, so the same
        // bar edits a separate value for each mode.
        if (ScanSettings.isPowerSaver()) {
            // progress indexes fgFrequencyIntervalsMs and fgFrequencyLabels together, so the bar's
            // maximum must stay below both array lengths or the lookup throws.
            ScanSettings.setCollectionPeriodFg(settings.fgFrequencyIntervalsMs[progress]);
            settings.collectionFrequencyFgText.setText(label + ": every " + settings.fgFrequencyLabels[progress]);
            editor.putInt("collection_period_fg", ScanSettings.getFgCollectionPeriod());
            editor.commit();
        } else {
            ScanSettings.setCollectionPeriodFgIntense(settings.fgFrequencyIntervalsMs[progress]);
            settings.collectionFrequencyFgText.setText(intenseLabel + ": every " + settings.fgFrequencyLabels[progress]);
            editor.putInt("collection_period_fg_intense", ScanSettings.getFgCollectionPeriod());
            editor.commit();
        }
    }

}
