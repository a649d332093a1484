/*
 * Runs foreground data collection while the main screen is visible and shows the latest readings
 * held by ScanState. onCreate loads ScanSettings, restores send statistics from the "default"
 * preferences, binds the views and shows a welcome dialog on first use. onResume stops the
 * background scan, starts the collectors, adds the data and send listeners and starts a one-second
 * timer. onPause stops the collectors, removes both listeners and cancels the timer. onDestroy may
 * launch a SendDataTask and always starts the ScanDataBG service. The crisis container is shown or
 * hidden by sliding it along Y between 0 and crisisTranslateDistance, and its toggle and
 * powersaver switch are rewired on every resume.
 */
package com.raltatia.opencrisis;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nineoldandroids.animation.ObjectAnimator;
import com.raltatia.opencrisis.datacollection.ScanDataBG;
import com.raltatia.opencrisis.datacollection.CompletionCallback;
import com.raltatia.opencrisis.datacollection.SendDataTask;
import com.raltatia.opencrisis.datacollection.RowsSentListener;
import com.raltatia.opencrisis.datacollection.HeartbeatScheduler;
import com.raltatia.opencrisis.datacollection.ScanSettings;
import com.raltatia.opencrisis.datacollection.MetricsListener;
import com.raltatia.opencrisis.datacollection.LocationTracker;
import com.raltatia.opencrisis.datacollection.DeviceScanner;
import com.raltatia.opencrisis.datacollection.ScanScheduler;
import com.raltatia.opencrisis.datacollection.MetricsDbAdapter;
import com.raltatia.opencrisis.datacollection.ScanState;

import java.util.Timer;

public class MainActivity extends SherlockActivity {
    /**
     * Value views for cell, data network, ping and location readings; each is looked up once in
     * bindTextViews and rewritten on every updateTextViews call.
     */
    private TextView cdmaBsidText;
    private TextView baseStationLatText;
    private TextView baseStationLngText;
    private TextView cdmaNetworkIdText;
    private TextView cdmaSystemIdText;
    private TextView cidText;
    private TextView lacText;
    private TextView pscText;
    private TextView dataActivityText;
    private TextView dataStateText;
    private TextView nrNeighbouringCellsText;
    private TextView mccText;
    private TextView networkIdText;
    private TextView networkNameText;
    private TextView networkTypeText;
    private TextView mccSimText;
    private TextView networkIdSimText;
    private TextView networkNameSimText;
    private TextView networkRoamingText;
    private TextView pingSucceededText;
    private TextView pingTimeText;
    private TextView pingRangeText;
    private TextView pingSuccessRatioText;
    private TextView cdmaDbmText;
    private TextView cdmaEcioText;
    private TextView evdoDbmText;
    private TextView evdoEcioText;
    private TextView evdoSnrText;
    private TextView gsmBitErrorText;
    private TextView gsmSignalStrengthText;
    private TextView serviceStateText;
    private TextView dataNetworkDetailedStateText;
    private TextView dataNetworkExtraInfoText;
    private TextView dataNetworkFailReasonText;
    private TextView dataNetworkSubtypeText;
    private TextView dataNetworkSubtypeNameText;
    private TextView dataNetworkTypeText;
    private TextView dataNetworkTypeNameText;
    private TextView dataNetworkAvailableText;
    private TextView myLatText;
    private TextView myLngText;
    private TextView dataNetworkConnectedText;
    private TextView dataNetworkConnectedOrConnectingText;
    private TextView dataNetworkIsFailoverText;

    /**
     * Wi-Fi value views, bound in bindTextViews alongside the cell views above.
     */
    private TextView wifiAgeText;
    private TextView wifiBssidText;
    private TextView ipAddressText;
    private TextView linkSpeedText;
    private TextView macAddressText;
    private TextView wifiRssiText;
    private TextView ssidText;
    private TextView capabilitiesText;
    private TextView frequencyText;
    private TextView levelText;
    private TextView nrWifisInRangeText;
    private TextView wifiStateText;

    private ToggleButton crisisModeToggle;
    RelativeLayout crisisModeContainer;
    CustSwitchView intensivePowerSaverSwitch;
    /**
     * Vertical offset in pixels that hides the crisis container, with translationY 0 meaning
     * shown; the 400 initializer only holds until onCreate replaces it with the
     * crisisModeContainer_translate dimension.
     */
    float crisisTranslateDistance = 400;

    /**
     * Replaced by startTimer on each resume, since a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer timer;
    long maxRowId;

    /**
     * The listener objects are kept in fields so that the exact instance passed to each add or
     * register call can be passed to the matching remove or unregister call; each is built with
     * this activity.
     */
    CompletionCallback scanListener = new CollectionEventListener(this);
    MetricsListener dataListener = new RowCountCallback(this);

    /**
     * stats
     */
    long totalRowsSent = 0;
    /**
     * Along with totalRowsSent, mirrors a long stored in the "default" preferences; lastSendTime
     * is read again on every resume so a value written while the activity was paused is picked up.
     */
    long lastSendTime = 0;
    /**
     * Bound in onCreate rather than in bindTextViews; updateTextViews does not write to these
     * three.
     */
    TextView nrRowsCollectedText;
    TextView nrRowsSentText;
    TextView lastSendTimeText;
    RowsSentListener sendListener = new SendStatsCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lock orientation to portrait mode
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_main);
        // Settings are loaded before any ScanSettings getter in this class is read, starting with
        // isFirstUse below.
        ScanSettings.loadSettings(this);
        SharedPreferences sp;
        sp = getSharedPreferences("default", MODE_PRIVATE);

        // Both values default to 0 when the key has never been stored, such as on a fresh install.
        totalRowsSent = sp.getLong("total_rows_sent", 0);
        lastSendTime = sp.getLong("last_send_time", 0);

        nrRowsCollectedText = (TextView) findViewById(R.id.nr_rows_collected_tv);
        nrRowsSentText = (TextView) findViewById(R.id.nr_rows_sent_tv);
        lastSendTimeText = (TextView) findViewById(R.id.last_send_time_tv);
        crisisModeContainer = (RelativeLayout) findViewById(R.id.crisis_mode_container);
        crisisModeToggle = (ToggleButton) findViewById(R.id.crisis_mode_toggle);
        intensivePowerSaverSwitch = (CustSwitchView) findViewById(R.id.switch_intensive_powersaver);
        // getDimension converts the resource to pixels for the current screen density, the unit
        // translationY works in.
        crisisTranslateDistance = getResources().getDimension(R.dimen.crisisModeContainer_translate);

        // show() returns at once, so the flag is cleared below even before the user dismisses the
        // dialog.
        if (ScanSettings.isFirstUse()) {
            new AlertDialog.Builder(this).setTitle("Welcome to CrisisSignal")
                    .setMessage(R.string.on_first_start).setCancelable(true)
                    .setPositiveButton("OK", null).show();
            ScanSettings.setFirstUse(false);
            // Both the ScanSettings flag and the "first_use" preference are cleared; commit writes
            // the preference to storage before returning.
            sp.edit().putBoolean("first_use", false).commit();
        }

        // Must run after setContentView, since it looks up views in activity_main.
        bindTextViews();
    }

    /**
     * Set up the crisis mode toggle container and the intensive powersaver switch.
     * The container is moved out of view at once when data collection is off.
     */
    private void setUpControls() {
        // A value below 1 means collection is off, so the container is snapped to the hidden
        // offset with a zero-length animation instead of sliding on each resume; when collection
        // is on, its translation is left as it is. For example, 0 hides the container and leaves
        // the toggle unchecked, while 1 keeps it in place and checks the toggle.
        if (ScanSettings.getDataCollection() < 1) {
            ObjectAnimator.ofFloat(crisisModeContainer, "translationY", 0, crisisTranslateDistance).setDuration(0).start();
        }

        // The checked state is set before the new listener is attached, so this listener is not
        // invoked for the initial value.
        crisisModeToggle.setChecked(ScanSettings.getDataCollection() > 0);
        crisisModeToggle.setOnCheckedChangeListener(new DataCollectionToggleListener(this));

        // The intensive powersaver switch shows the opposite of the powersaver setting.
        intensivePowerSaverSwitch.setState(!ScanSettings.isPowerSaver());
        intensivePowerSaverSwitch.setOnStateChangedListener(new PowerSaverClickListener(this));
    }

    /**
     * Reveal the crisis display.
     */
    final void showCrisisContainer() {
        // Animates from the hidden offset back to 0 using the animator's default duration; the
        // start value is fixed, so the slide always begins from fully hidden.
        ObjectAnimator.ofFloat(crisisModeContainer, "translationY", crisisTranslateDistance, 0).start();
    }

    /**
     * Hide the crisis display
     */
    final void hideCrisisContainer() {
        // Reverse of showCrisisContainer: slides from 0 to the hidden offset with the default
        // duration.
        ObjectAnimator.ofFloat(crisisModeContainer, "translationY", 0, crisisTranslateDistance).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Starts the collectors and registers a callback for the scan result updates
     */
    private void registerCollectors() {
        LocationTracker.startLocationUpdates(this);
        DeviceScanner.start(this, false);
        // Foreground scans use getFgCollectionPeriod, the second-scale intervals offered in
        // Settings, rather than getScanPeriod.
        ScanScheduler.startScanning(this, ScanSettings.getFgCollectionPeriod());
        HeartbeatScheduler.scheduleHeartbeat(this);
        // The key must match the one passed to unregisterCallback, or the callback stays
        // registered.
        DeviceScanner.registerCallback(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, scanListener);
    }

    /**
     * Stops the collectors and unregisters the callback.
     */
    private void unregisterCollectors() {
        // Undoes registerCollectors for location, device scanning, scheduled scans and the
        // callback, using the same key and listener instance.
        LocationTracker.stopLocationUpdates(this);
        DeviceScanner.stop();
        ScanScheduler.stopScanning();
        DeviceScanner.unregisterCallback(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, scanListener);
    }

    /**
     * Stops then starts the collectors; registerCollectors reads getFgCollectionPeriod again, so a
     * period changed since the last start takes effect.
     */
    final void restartCollectors() {
        unregisterCollectors();
        registerCollectors();
    }

    private void startTimer() {
        timer = new Timer();
        // UpdateTimerTask first runs after 1000 ms and then every 1000 ms on the timer's own
        // background thread, not the UI thread.
        timer.schedule(new UpdateTimerTask(this), 1000, 1000);
    }

    private void stopTimer() {
        // Relies on startTimer having run: Android calls onResume before each onPause, so timer is
        // set here.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpControls();

        // Any background scanning started by onDestroy is stopped before the foreground collectors
        // are registered.
        ScanDataBG.stopBackgroundScan(this);
        registerCollectors();
        // Adding listeners here and removing them in onPause limits their callbacks to the time
        // the activity is in the foreground.
        MetricsDbAdapter.addListener(dataListener);
        SendDataTask.addListener(sendListener);

        SharedPreferences sp;
        sp = getSharedPreferences("default", MODE_PRIVATE);
        lastSendTime = sp.getLong("last_send_time", 0);

        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The background scan is not restarted here; that happens in onDestroy by starting
        // ScanDataBG.
        unregisterCollectors();

        MetricsDbAdapter.removeListener(dataListener);
        SendDataTask.removeListener(sendListener);

        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); // call this first always

        // The upload only runs when send-on-close is enabled, while ScanDataBG is started after
        // every destroy regardless of that setting.
        if (ScanSettings.isSendDataOnClose()) {
            SendDataTask task = new SendDataTask(this);
            task.execute();
        }
        startService(new Intent(this, ScanDataBG.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivity(new Intent(this, Settings.class));
                break;

            case R.id.contact:
                try {
                    // A plain-text ACTION_SEND intent is wrapped in a chooser so the user picks
                    // which app sends the message.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{"Email."});
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }

        // Returns false for every item, including the two handled above.
        return false;
    }

    /**
     * Looks up the text views that show the collected values.
     */
    private void bindTextViews() {
        // Each id must exist in activity_main: findViewById returns null for a missing id, and
        // updateTextViews would then throw a NullPointerException on that field.
        cdmaBsidText = (TextView) findViewById(R.id.cdma_bsid_key_value);
        baseStationLatText = (TextView) findViewById(R.id.base_station_lat_tv_value);
        baseStationLngText = (TextView) findViewById(R.id.base_station_lng_tv_value);
        cdmaNetworkIdText = (TextView) findViewById(R.id.cdma_network_id_tv_value);
        cdmaSystemIdText = (TextView) findViewById(R.id.cdma_system_id_tv_value);
        cidText = (TextView) findViewById(R.id.cid_tv_value);
        lacText = (TextView) findViewById(R.id.lac_tv_value);
        pscText = (TextView) findViewById(R.id.psc_tv_value);
        dataActivityText = (TextView) findViewById(R.id.data_activity_tv_value);
        dataStateText = (TextView) findViewById(R.id.data_state_tv_value);
        nrNeighbouringCellsText = (TextView) findViewById(R.id.nr_neighbouring_cells_spotted_tv_value);
        mccText = (TextView) findViewById(R.id.mcc_tv_value);
        networkIdText = (TextView) findViewById(R.id.network_id_tv_value);
        networkNameText = (TextView) findViewById(R.id.network_name_tv_value);
        networkTypeText = (TextView) findViewById(R.id.network_type_tv_value);
        mccSimText = (TextView) findViewById(R.id.mcc_sim_tv_value);
        networkIdSimText = (TextView) findViewById(R.id.network_id_sim_tv_value);
        networkNameSimText = (TextView) findViewById(R.id.network_name_sim_tv_value);
        networkRoamingText = (TextView) findViewById(R.id.network_roaming_tv_value);
        pingSucceededText = (TextView) findViewById(R.id.ping_succeeded_tv_value);
        pingTimeText = (TextView) findViewById(R.id.ping_time_tv_value);
        pingRangeText = (TextView) findViewById(R.id.ping_range_tv_value);
        pingSuccessRatioText = (TextView) findViewById(R.id.ping_success_ratio_tv_value);
        cdmaDbmText = (TextView) findViewById(R.id.cdma_dbm_tv_value);
        cdmaEcioText = (TextView) findViewById(R.id.cdma_ecio_tv_value);
        evdoDbmText = (TextView) findViewById(R.id.evdo_dbm_tv_value);
        evdoEcioText = (TextView) findViewById(R.id.evdo_ecio_tv_value);
        evdoSnrText = (TextView) findViewById(R.id.evdo_snr_tv_value);
        gsmBitErrorText = (TextView) findViewById(R.id.gsm_bit_error_tv_value);
        gsmSignalStrengthText = (TextView) findViewById(R.id.gsm_signal_sthrength_tv_value);
        serviceStateText = (TextView) findViewById(R.id.service_state_tv_value);
        dataNetworkDetailedStateText = (TextView) findViewById(R.id.data_network_detailed_state_tv_value);
        dataNetworkExtraInfoText = (TextView) findViewById(R.id.data_network_extra_info_tv_value);
        dataNetworkFailReasonText = (TextView) findViewById(R.id.data_network_fail_reason_tv_value);
        dataNetworkSubtypeText = (TextView) findViewById(R.id.data_network_subtype_tv_value);
        dataNetworkSubtypeNameText = (TextView) findViewById(R.id.data_network_subtype_name_tv_value);
        dataNetworkTypeText = (TextView) findViewById(R.id.data_network_type_tv_value);
        dataNetworkTypeNameText = (TextView) findViewById(R.id.data_network_type_name_tv_value);
        dataNetworkAvailableText = (TextView) findViewById(R.id.data_network_available_tv_value);
        myLatText = (TextView) findViewById(R.id.my_lat_tv_value);
        myLngText = (TextView) findViewById(R.id.my_lng_tv_value);
        dataNetworkConnectedText = (TextView) findViewById(R.id.data_network_connected_tv_value);
        dataNetworkConnectedOrConnectingText = (TextView) findViewById(R.id.data_network_connected_or_connecting_tv_value);
        dataNetworkIsFailoverText = (TextView) findViewById(R.id.data_network_is_failover_tv_value);

        wifiAgeText = (TextView) findViewById(R.id.wifi_age_tv_value);
        wifiBssidText = (TextView) findViewById(R.id.wifi_bssid_tv_value);
        ipAddressText = (TextView) findViewById(R.id.ip_address_tv_value);
        linkSpeedText = (TextView) findViewById(R.id.link_speed_tv_value);
        macAddressText = (TextView) findViewById(R.id.mac_address_tv_value);
        wifiRssiText = (TextView) findViewById(R.id.wifi_rssi_tv_value);
        ssidText = (TextView) findViewById(R.id.ssid_tv_value);
        capabilitiesText = (TextView) findViewById(R.id.capabilities_tv_value);
        frequencyText = (TextView) findViewById(R.id.frequency_tv_value);
        levelText = (TextView) findViewById(R.id.level_tv_value);
        nrWifisInRangeText = (TextView) findViewById(R.id.nr_wifis_in_range_tv_value);
        wifiStateText = (TextView) findViewById(R.id.wifi_state_tv_value);
    }

    /**
     * Update the textviews with the collected values.
     */
    final void updateTextViews() {
        // Each value is concatenated with "" so numbers print in decimal, booleans as true or
        // false and a null object as "null"; for example an int of -85 shows as "-85". Android
        // only allows view changes on the UI thread, so a caller on a timer thread must post this
        // call there.
        cdmaBsidText.setText("" + ScanState.getCdmaBaseStationId());
        baseStationLatText.setText("" + ScanState.getBaseStationLatitude());
        baseStationLngText.setText("" + ScanState.getBaseStationLongitude());
        cdmaNetworkIdText.setText("" + ScanState.getNetworkId());
        cdmaSystemIdText.setText("" + ScanState.getBsic());
        cidText.setText("" + ScanState.getCid());
        lacText.setText("" + ScanState.getLac());
        pscText.setText("" + ScanState.getTac());
        dataActivityText.setText("" + ScanState.getEci());
        dataStateText.setText("" + ScanState.getDataState());
        nrNeighbouringCellsText.setText("" + ScanState.getLastRsrp());
        mccText.setText("" + ScanState.getNetworkName());
        networkIdText.setText("" + ScanState.getNetworkOperator());
        networkNameText.setText("" + ScanState.getNetworkOperatorName());
        networkTypeText.setText("" + ScanState.getSignalLevel());
        mccSimText.setText("" + ScanState.getSimCountryIso());
        networkIdSimText.setText("" + ScanState.getLastCellInfo());
        networkNameSimText.setText("" + ScanState.getSimOperator());
        networkRoamingText.setText("" + ScanState.isRoaming());
        pingSucceededText.setText("" + ScanState.isPingSucceeded());
        pingTimeText.setText("" + ScanState.getStartTime());
        pingRangeText.setText("" + ScanState.getEndTime());
        pingSuccessRatioText.setText("" + ScanState.getPingSuccessRatio());
        cdmaDbmText.setText("" + ScanState.getCdmaDbm());
        cdmaEcioText.setText("" + ScanState.getCdmaEcio());
        evdoDbmText.setText("" + ScanState.getEvdoDbm());
        evdoEcioText.setText("" + ScanState.getEvdoEcio());
        evdoSnrText.setText("" + ScanState.getCellSignal());
        gsmBitErrorText.setText("" + ScanState.getWifiSignal());
        gsmSignalStrengthText.setText("" + ScanState.getNetworkTypeCode());
        serviceStateText.setText("" + ScanState.getServiceState());
        dataNetworkDetailedStateText.setText("" + ScanState.getDetailedState());
        dataNetworkExtraInfoText.setText("" + ScanState.getConnectionType());
        dataNetworkFailReasonText.setText("" + ScanState.getDataFailReason());
        dataNetworkSubtypeText.setText("" + ScanState.getDataSubtype());
        dataNetworkSubtypeNameText.setText("" + ScanState.getDataSubtypeName());
        dataNetworkTypeText.setText("" + ScanState.getRssiLevel());
        dataNetworkTypeNameText.setText("" + ScanState.getSsidName());
        dataNetworkAvailableText.setText("" + ScanState.isDataNetworkAvailable());
        myLatText.setText("" + ScanState.getLatitude());
        myLngText.setText("" + ScanState.getLongitude());
        dataNetworkConnectedText.setText("" + ScanState.isConnectedFlag());
        dataNetworkConnectedOrConnectingText.setText("" + ScanState.isMobileData());
        dataNetworkIsFailoverText.setText("" + ScanState.isRegistered());
        wifiBssidText.setText("" + ScanState.getBssid());
        ipAddressText.setText("" + ScanState.getWifiIpAddress());
        linkSpeedText.setText("" + ScanState.getLinkSpeed());
        macAddressText.setText("" + ScanState.getMacAddress());
        wifiRssiText.setText("" + ScanState.getWifiRssi());
        ssidText.setText("" + ScanState.getSsid());
        capabilitiesText.setText("" + ScanState.getCapabilities());
        frequencyText.setText("" + ScanState.getFrequency());
        levelText.setText("" + ScanState.getLevel());
        nrWifisInRangeText.setText("" + ScanState.getNrWifisInRange());
        wifiStateText.setText("" + ScanState.getWifiState());
    }
}
