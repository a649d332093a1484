/*
 * Robolectric tests of the work done with no screen: the ScanDataBG service, its alarm-driven
 * scans, boot, heartbeat and config updates. Alarms are found by the receiver class or action
 * their broadcast targets and are fired by hand; the main looper is then idled so receivers and
 * any work they post can run. Locations are fed through the shadow LocationManager, and uploads
 * are checked by the rows the Host server received.
 */
package com.raltatia.opencrisis.datacollection;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.raltatia.opencrisis.Host;
import com.raltatia.opencrisis.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that run without the main screen: service, background scan, boot, heartbeat, config. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * The id under which the scan service posts its notification; tests look the notification up
     * by it.
     */
    private static final int SCAN_NOTIFICATION = 1052831934;
    /**
     * Action of the config alarm's broadcast; Host.target returns the action when the intent names
     * no component.
     */
    private static final String CONFIG = "com.raltatia.weathersignal.datacollection.UpdateConfigReceiver";
    @Rule
    public final Host host = new Host();

    /**
     * Takes a receiver class, matched by name, or an action string; returns null when no matching
     * alarm is scheduled.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Object target) {
        String name = target instanceof Class ? ((Class<?>) target).getName() : (String) target;
        for (ShadowAlarmManager.ScheduledAlarm alarm : Host.alarms()) {
            if (name.equals(Host.target(alarm))) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        // Firing only delivers the broadcast; idling runs the receiver and whatever it posts
        // before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private NotificationManager notifications() {
        return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Current time, and 4 satellites in the extras; a fix built with a bare new Location
        // carries neither.
        location.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 4);
        location.setExtras(extras);
        return location;
    }

    @Test
    public void serviceSetsTheScanAlarmAndNotificationAndTheMainScreenStopsIt() {
        Robolectric.buildService(ScanDataBG.class).create();
        assertEquals(300000, alarmFor(ScanDataBGReceiver.class).interval);
        assertNotNull(shadowOf(notifications()).getNotification(SCAN_NOTIFICATION));

        // Starting the main screen cancels the scan alarm, removes the notification and stops the
        // service.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(alarmFor(ScanDataBGReceiver.class));
        assertNull(shadowOf(notifications()).getNotification(SCAN_NOTIFICATION));
        assertEquals(ScanDataBG.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        main.pause();
    }

    @Test
    public void serviceSetsNoScanAlarmWhenCollectionIsOff() {
        Host.prefs().edit().putInt("data_collection", 0).commit();
        Robolectric.buildService(ScanDataBG.class).create();
        assertNull(alarmFor(ScanDataBGReceiver.class));
        assertNull(shadowOf(notifications()).getNotification(SCAN_NOTIFICATION));
    }

    @Test
    public void scanAlarmTakesACachedThenAFreshFixAndInsertsABackgroundRowThatIsUploaded() throws Exception {
        // A 1000 ms scan, which the wait at the end runs past; wifi_uploads_only false lets the
        // row upload without wifi.
        Host.prefs().edit().putInt("single_scan_duration", 1000).putBoolean("wifi_uploads_only", false).commit();
        // The cached fix is 1.5, 2.5; the fresh one below, 3.5, 4.5, is the one whose latitude
        // must reach the row.
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1.5, 2.5));
        // Sticky, so the scan can read it later: status 2, health 3 and voltage 4100 end up in
        // bat_sts, bat_hlt and bat_vol.
        Host.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", 2).putExtra("health", 3).putExtra("plugged", 1).putExtra("voltage", 4100));
        Robolectric.buildService(ScanDataBG.class).create();

        fire(alarmFor(ScanDataBGReceiver.class));
        assertEquals(1, Host.prefs().getInt("nr_location_passes", 0));
        locations().simulateLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 3.5, 4.5));
        ShadowLooper.idleMainLooper();
        // The first fresh fix removes the listener, so no updates remain registered.
        assertTrue(locations().getLocationUpdateListeners().isEmpty());

        Host.await(() -> host.server.rows().size() == 1);
        JSONObject row = host.server.rows().get(0);
        assertEquals("1", row.getString("fg_bg"));
        // Each battery reading lands in its own column.
        assertEquals("2", row.getString("bat_sts"));
        assertEquals("3", row.getString("bat_hlt"));
        assertEquals("4100", row.getString("bat_vol"));
        assertEquals(3.5, row.getDouble("lat"), 0.001);
        assertEquals("1", Host.query("SELECT COUNT(*) FROM metrics_table"));
        // No scan of the first, cached fix runs on.
        Host.run(1200);
        // 1200 ms runs past the 1000 ms scan, so a wifi time set in that window would leave less
        // than 1100 ms elapsed.
        assertTrue(ScanState.elapsedSinceLastWifiTime(System.currentTimeMillis()) >= 1100);
    }

    @Test
    public void aFixWithoutExtrasStoresNoSatellitesInTheForegroundAndBackground() {
        // A fix with 4 satellites, then one with no extras: the second resets the count to 0, on
        // the foreground tracker and the background path alike.
        LocationTracker.updateFromLocation(fix(LocationManager.GPS_PROVIDER, 1, 2));
        LocationTracker.updateFromLocation(new Location(LocationManager.NETWORK_PROVIDER));
        assertEquals(0, (int) ScanState.getSatellites());
        ScanDataBG.onLocationReceived(fix(LocationManager.GPS_PROVIDER, 1, 2), Host.app());
        ScanDataBG.onLocationReceived(new Location(LocationManager.NETWORK_PROVIDER), Host.app());
        assertEquals(0, (int) ScanState.getSatellites());
    }

    @Test
    public void everyTenthScanAsksGps() {
        // Starting the counter at 10 makes this scan the one that requests GPS and resets the
        // counter to 0.
        Host.prefs().edit().putInt("nr_location_passes", 10).commit();
        Robolectric.buildService(ScanDataBG.class).create();
        fire(alarmFor(ScanDataBGReceiver.class));
        assertFalse(locations().getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(0, Host.prefs().getInt("nr_location_passes", -1));
    }

    @Test
    public void bootStartsTheBackgroundService() {
        // The boot receiver answers by starting ScanDataBG with the BOOT extra set to true.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(Host.app()).getNextStartedService();
        assertEquals(ScanDataBG.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("BOOT", false));
    }

    @Test
    public void heartbeatIsSetOnlyWhenNthIsZeroOrLessAndItsAlarmUploads() throws Exception {
        // With the default send_data_every_nth_bg_scan, no heartbeat alarm is set.
        HeartbeatScheduler.scheduleHeartbeat(Host.app());
        assertNull(alarmFor(SendDataToServerHeartbeatReceiver.class));

        Host.prefs().edit().putInt("send_data_every_nth_bg_scan", 0).putBoolean("wifi_uploads_only", false).commit();
        // scheduleHeartbeat goes by the loaded settings, so the pref edit counts only after this
        // reload.
        ScanSettings.loadSettings(Host.app());
        HeartbeatScheduler.scheduleHeartbeat(Host.app());
        Host.insertRows(1);
        fire(alarmFor(SendDataToServerHeartbeatReceiver.class));
        Host.await(() -> host.server.rows().size() == 1);
    }

    @Test
    public void updateConfigAlarmStartsTheServiceThatReloadsAndReschedules() {
        Robolectric.buildService(ScanDataBG.class).create();
        // 604800000 ms is seven days, the period under the default settings.
        assertEquals(604800000, alarmFor(CONFIG).interval);
        Host.prefs().edit().putInt("update_config_period", 3600000).commit();
        // The new period is only stored here; it takes effect when the started service reloads the
        // settings.
        fire(alarmFor(CONFIG));

        Intent started = shadowOf(Host.app()).getNextStartedService();
        // The service is built from the intent that the alarm's receiver started, and runs one
        // start command.
        UpdateConfigService service = Robolectric.buildService(UpdateConfigService.class, started).create().startCommand(0, 1).get();
        // Still two alarms, scan and config: rescheduling replaces the config alarm instead of
        // adding one.
        assertEquals(2, Host.alarms().size());
        assertEquals(3600000, alarmFor(CONFIG).interval);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
