/*
 * Settings screen that shows the stored ScanSettings values in toggles, seek bars and a powersaver
 * switch, and hands each control to a listener that applies changes. Most listeners receive this
 * activity, their label text and one SharedPreferences.Editor shared across them, so their edits
 * collect in a single editor. The two frequency seek bars index into parallel label and interval
 * arrays, and initSeekBars finds the position of each stored period to set the bar and its label.
 */
package com.raltatia.opencrisis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raltatia.opencrisis.datacollection.ScanSettings;

public class Settings extends Activity {

    SeekBar collectionFrequencySeek;
    SeekBar collectionFrequencyFgSeek;
    SeekBar maxRowsSeek;
    ToggleButton collectionOnToggle;
    ToggleButton sharingOnToggle;
    ToggleButton wifiOnToggle;
    ToggleButton autoSaveToggle;
    TextView maxRowsText;
    TextView collectionFrequencyText;
    TextView collectionFrequencyFgText;
    Button resetButton;
    Button exportToSdButton;
    Button deleteButton;
    CustSwitchView intensivePowerSaverSwitch;

    /**
     * frequencyLabels[i] describes frequencyIntervalsMs[i]; entries run from longest to shortest,
     * so position 0 is daily and position 9 is every minute, matching the seek bar maximum of 9.
     */
    String[] frequencyLabels = new String[]{
            "day",
            "12 hours",
            "6 hours",
            "4 hours",
            "2 hours",
            "hour",
            "30 minutes",
            "10 minute",
            "5 minutes",
            "minute"
    };
    /**
     * The largest entry, 24 * 60 * 60 * 1000 = 86,400,000 ms, fits in an int; the 30-minute entry
     * is 1 * 60 * 30 * 1000 = 1,800,000 ms.
     */
    int[] frequencyIntervalsMs = new int[]{
            24 * 60 * 60 * 1000,
            12 * 60 * 60 * 1000,
            6 * 60 * 60 * 1000,
            4 * 60 * 60 * 1000,
            2 * 60 * 60 * 1000,
            1 * 60 * 60 * 1000,
            1 * 60 * 30 * 1000,
            1 * 60 * 10 * 1000,
            1 * 60 * 5 * 1000,
            1 * 60 * 1 * 1000
    };

    /**
     * Paired by index with fgFrequencyIntervalsMs; five entries give positions 0 to 4, matching
     * setMax(4).
     */
    String[] fgFrequencyLabels = new String[]{
            "10 seconds",
            "5 seconds",
            "2 seconds",
            "second",
            "0.5 seconds"
    };
    /**
     * Runs from 10,000 ms down to 500 ms, all shorter than the one-minute minimum of the
     * background intervals.
     */
    int[] fgFrequencyIntervalsMs = new int[]{
            10 * 1000,
            5 * 1000,
            2 * 1000,
            1000,
            500
    };
    static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        collectionFrequencySeek = (SeekBar) findViewById(R.id.collection_frequency_seek);
        collectionFrequencyFgSeek = (SeekBar) findViewById(R.id.collection_frequency_fg_seek);
        maxRowsSeek = (SeekBar) findViewById(R.id.max_rows_seek);
        collectionOnToggle = (ToggleButton) findViewById(R.id.collection_on_toggle);
        sharingOnToggle = (ToggleButton) findViewById(R.id.sharing_on);
        wifiOnToggle = (ToggleButton) findViewById(R.id.wifi_on);
        autoSaveToggle = (ToggleButton) findViewById(R.id.auto_save_toggle);
        resetButton = (Button) findViewById(R.id.reset);
        exportToSdButton = (Button) findViewById(R.id.export_to_sd);
        deleteButton = (Button) findViewById(R.id.delete);
        maxRowsText = (TextView) findViewById(R.id.max_rows_text);
        collectionFrequencyText = (TextView) findViewById(R.id.collection_frequency_text);
        collectionFrequencyFgText = (TextView) findViewById(R.id.collection_frequency_fg_text);
        intensivePowerSaverSwitch = (CustSwitchView) findViewById(R.id.switch_intensive_powersaver);

        Button forceSend = (Button) findViewById(R.id.force);
        forceSend.setOnClickListener(new UploadClickListener(this));

        SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
        // A single editor is shared by every listener below, so their changes gather in one editor
        // until one of them writes it.
        SharedPreferences.Editor spe = sp.edit();

        // The intensive powersaver switch shows the opposite of the powersaver setting.
        intensivePowerSaverSwitch.setState(!ScanSettings.isPowerSaver());
        intensivePowerSaverSwitch.setOnStateChangedListener(new PowerSaverSettingsListener(this));

        context = this;
        // The row limit seek bar spans 0 to 10000 and is set from the stored limit; ProgressBar
        // clamps progress to that range, so a larger stored value shows as full.
        maxRowsSeek.setMax(10000);
        maxRowsSeek.setProgress(ScanSettings.getMaxRowsToStore());
        String maxRowsLabel = getResources().getString(R.string.max_rows);
        String collectionFreqLabel = getResources().getString(R.string.collection_freq);
        String collectionFreqFgLabel = getResources().getString(R.string.collection_freq_fg);
        maxRowsText.setText(maxRowsLabel + ": " + ScanSettings.getMaxRowsToStore());

        // Runs before the listeners are attached, so setting the initial progress does not trigger
        // the frequency listeners.
        initSeekBars();

        maxRowsSeek.setOnSeekBarChangeListener(new MaxRowsSeekListener(this, maxRowsLabel, spe));

        collectionFrequencySeek.setOnSeekBarChangeListener(new ScanPeriodSeekListener(this, collectionFreqLabel, spe));

        collectionFrequencyFgSeek.setOnSeekBarChangeListener(new CollectionPeriodSeekListener(this, collectionFreqFgLabel, spe, collectionFreqLabel));

        // Each toggle is set from ScanSettings before its listener is attached, so the initial
        // state is not reported as a change.
        collectionOnToggle.setChecked(ScanSettings.getDataCollection() > 0);
        collectionOnToggle.setOnCheckedChangeListener(new DataCollectionSwitchListener(this, spe));

        sharingOnToggle.setChecked(ScanSettings.getDataSharing() > 0);
        sharingOnToggle.setOnCheckedChangeListener(new DataSharingSwitchListener(this, spe));

        wifiOnToggle.setChecked(ScanSettings.isWifiUploadsOnly());
        wifiOnToggle.setOnCheckedChangeListener(new WifiOnlyListener(this, spe));

        autoSaveToggle.setChecked(ScanSettings.isAutoSaveCsv());
        autoSaveToggle.setOnCheckedChangeListener(new AutoSaveListener(this, spe));

        exportToSdButton.setOnClickListener(new ExportClickListener(this));

        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    final void initSeekBars() {
        String collectionFreqLabel = getResources().getString(R.string.collection_freq);
        String collectionFreqFgLabel = getResources().getString(R.string.collection_freq_fg);
        int collectionFreqIdx = 0;
        // The index ends at the position of the first interval equal to the stored period, which
        // is expected to be one of the array entries; for example 1,800,000 ms stops at index 6
        // and the text reads "...: every 30 minutes".
        for (int interval : frequencyIntervalsMs) {
            if (interval == ScanSettings.getScanPeriod()) {
                break;
            }
            collectionFreqIdx++;
        }
        collectionFrequencySeek.setMax(9);
        collectionFrequencySeek.setProgress(collectionFreqIdx);
        collectionFrequencyText.setText(collectionFreqLabel + ": every " +
                frequencyLabels[collectionFreqIdx]);


        collectionFreqIdx = 0;
        // Same search over the foreground intervals; for example 500 ms gives index 4 and the
        // label "0.5 seconds".
        for (int interval : fgFrequencyIntervalsMs) {
            if (interval == ScanSettings.getFgCollectionPeriod()) {
                break;
            }
            collectionFreqIdx++;
        }
        collectionFrequencyFgSeek.setMax(4);
        collectionFrequencyFgSeek.setProgress(collectionFreqIdx);
        collectionFrequencyFgText.setText(collectionFreqFgLabel + ": every " +
                fgFrequencyLabels[collectionFreqIdx]);
    }
}
