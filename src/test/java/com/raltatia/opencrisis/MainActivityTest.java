/*
 * Robolectric tests of MainActivity. Before each test, the Host rule resets the app's static state
 * and starts a new upload server. That reset only adds keys to SharedPreferences, so prefs that a
 * test sets before launch() are in place when the screen starts. launch() keeps the controller so
 * tearDown can pause a screen left running; tests that pause it themselves set the field to null.
 */
package com.raltatia.opencrisis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.raltatia.opencrisis.datacollection.ScanDataBG;
import com.raltatia.opencrisis.datacollection.ScanState;
import com.raltatia.opencrisis.datacollection.SendDataTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs: start, display, foreground collection, crisis mode, power saver, menu, close. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Host host = new Host();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Pausing stops the foreground inserts, as the foreground test shows, so the screen does
        // not keep collecting after its test ends.
        if (controller != null) {
            controller.pause();
        }
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheWelcomeDialogOnTheFirstStartOnly() throws Exception {
        launch();
        assertTrue(Host.app() instanceof MyApplication);
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(welcome.isShowing());
        assertFalse(Host.prefs().getBoolean("first_use", true));
        controller.pause();

        // Clears the remembered dialog, so a null below means the second launch showed none.
        ShadowAlertDialog.reset();
        // Host.reset only adds upload keys to the prefs, so first_use stays false, as after a
        // restart of the app.
        Host.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void displayShowsCountsLastSendTimeAndReadings() throws Exception {
        // No upload and no foreground row comes but those that the test makes.
        Host.prefs().edit().putLong("last_sent", System.currentTimeMillis())
                .putInt("collection_period_fg_intense", 60000).commit();
        // With no active network the collectors leave the connectivity values alone.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        ScanState.setLatitude(51.25);
        ScanState.setDataFailReason("radio off");
        Host.insertRows(3);
        // Gives the screen's periodic refresh time to show the three rows and the readings set
        // above.
        Host.run(1500);
        assertEquals("3", text(activity, R.id.nr_rows_collected_tv));
        assertEquals("0", text(activity, R.id.nr_rows_sent_tv));
        assertEquals("51.25", text(activity, R.id.my_lat_tv_value));
        assertEquals("radio off", text(activity, R.id.data_network_fail_reason_tv_value));

        // Awaited, not asserted at once, because the upload and the label update finish
        // asynchronously.
        new SendDataTask(activity, true).execute();
        Host.await(() -> "3".equals(text(activity, R.id.nr_rows_sent_tv)));
        // One more refresh, after which all three rows count as sent and the pending count drops
        // to 0.
        Host.run(1100);
        assertEquals("0", text(activity, R.id.nr_rows_collected_tv));
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(Host.prefs().getLong("last_send_time", 0))),
                text(activity, R.id.last_send_time_tv));
    }

    @Test
    public void foregroundCollectionInsertsRowsWhileResumedOnly() throws Exception {
        // A 500 ms period lets two foreground rows arrive well within Host.await's 10 s limit.
        Host.prefs().edit().putInt("collection_period_fg_intense", 500).commit();
        launch();
        Host.await(() -> Host.count() >= 2);
        // fg_bg 0 marks foreground rows; DISTINCT returning just 0 means none came from the
        // background path.
        assertEquals("0", Host.query("SELECT DISTINCT fg_bg FROM metrics_table"));

        controller.pause();
        controller = null;
        int rows = Host.count();
        // 1.5 s spans three 500 ms periods, so an unchanged count shows that collection stopped
        // with the pause.
        Host.run(1500);
        assertEquals(rows, Host.count());
    }

    @Test
    public void crisisToggleStoresCollectionAndSlidesTheContainer() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.crisis_mode_toggle).performClick();
        // Idling the main looper for a second of clock time lets the slide animation finish before
        // the translation is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Off stores data_collection 0 and moves the container by crisisTranslateDistance; on
        // stores 2 and brings it back to 0.
        assertEquals(0, Host.prefs().getInt("data_collection", -1));
        assertEquals(activity.crisisTranslateDistance, activity.crisisModeContainer.getTranslationY(), 0.1);

        activity.findViewById(R.id.crisis_mode_toggle).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, Host.prefs().getInt("data_collection", -1));
        assertEquals(0, activity.crisisModeContainer.getTranslationY(), 0.1);
    }

    @Test
    public void powerSaverSwitchStoresTheOppositeAndRestartsCollection() throws Exception {
        // A 60 s intensive period keeps rows out of the first 700 ms; the 300 ms power-saver
        // period brings them soon after the switch.
        Host.prefs().edit().putInt("collection_period_fg_intense", 60000).putInt("collection_period_fg", 300).commit();
        MainActivity activity = launch();
        Host.run(700);
        assertEquals(0, Host.count());

        activity.findViewById(R.id.switch_intensive_powersaver).performClick();
        // The click leaves the switch unchecked and stores the opposite, power_saver true.
        assertTrue(Host.prefs().getBoolean("power_saver", false));
        assertFalse(activity.intensivePowerSaverSwitch.isChecked());
        Host.await(() -> Host.count() > 0);
    }

    @Test
    public void menuOpensSettingsAndContactStartsAnEmailChooser() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.contact);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void closeUploadsAndStartsTheBackgroundService() throws Exception {
        // wifi_uploads_only false lets the close-time upload go out without wifi; the long
        // foreground period keeps the count at the two inserted rows.
        Host.prefs().edit().putBoolean("wifi_uploads_only", false).putInt("collection_period_fg_intense", 60000).commit();
        launch();
        Host.insertRows(2);
        controller.pause().stop().destroy();
        controller = null;
        Host.await(() -> host.server.rows().size() == 2);
        assertEquals(ScanDataBG.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
    }
}
