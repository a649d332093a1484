/*
 * Robolectric tests of the Settings screen. Each test launches it over state freshly reset by Host
 * and checks what a click or seek-bar change writes to SharedPreferences, the labels, the alarms,
 * the database or external storage. The seek-bar checks pin a few progress positions together with
 * their stored periods and labels.
 */
package com.raltatia.opencrisis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltatia.opencrisis.datacollection.ScanSettings;
import com.raltatia.opencrisis.datacollection.SendDataToServerHeartbeatReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings screen's jobs: power saver, seek bars, toggles, export, delete and force upload. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final Host host = new Host();
    private Settings settings;

    private Settings launch() {
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        return settings;
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private SeekBar seek(int id) {
        return (SeekBar) settings.findViewById(id);
    }

    @Test
    public void powerSaverSwitchStoresTheOppositeAndRereadsTheSeekBars() {
        launch();
        // Positions read from the defaults with power saver off: 8 for the background bar and 2
        // for the foreground bar.
        assertEquals(8, seek(R.id.collection_frequency_seek).getProgress());
        assertEquals(2, seek(R.id.collection_frequency_fg_seek).getProgress());

        // The bars are reread from the power-saver values: background 6, labelled every 30
        // minutes, and foreground 1.
        settings.findViewById(R.id.switch_intensive_powersaver).performClick();
        assertTrue(Host.prefs().getBoolean("power_saver", false));
        assertEquals(6, seek(R.id.collection_frequency_seek).getProgress());
        assertEquals("Collection frequency: every 30 minutes", text(R.id.collection_frequency_text));
        assertEquals(1, seek(R.id.collection_frequency_fg_seek).getProgress());
    }

    @Test
    public void seekBarsStoreTheirValuesAndUpdateTheirLabels() {
        launch();
        // setProgress fires the change listener at once, so the pref and the label are checked
        // with no looper run.
        seek(R.id.max_rows_seek).setProgress(500);
        assertEquals(500, Host.prefs().getInt("max_rows_to_store", 0));
        assertEquals("Max rows to store: 500", text(R.id.max_rows_text));

        // Position 5 stores 3600000 ms, one hour, under the intensive key, since power saver is
        // off by default.
        seek(R.id.collection_frequency_seek).setProgress(5);
        assertEquals(3600000, Host.prefs().getInt("scan_data_bg_period_intense", 0));
        assertEquals("Collection frequency: every hour", text(R.id.collection_frequency_text));

        // Position 0 of the foreground bar gives 10000 ms, shown as 10 seconds.
        seek(R.id.collection_frequency_fg_seek).setProgress(0);
        assertEquals(10000, Host.prefs().getInt("collection_period_fg_intense", 0));
        assertEquals("Collection frequency: every 10 seconds", text(R.id.collection_frequency_fg_text));
    }

    @Test
    public void togglesStoreTheirSettingsAndDataCollectionSchedulesTheHeartbeat() {
        // The heartbeat is set only when this value is 0 or less, and it is read through
        // ScanSettings, hence the reload.
        Host.prefs().edit().putInt("send_data_every_nth_bg_scan", 0).commit();
        ScanSettings.loadSettings(Host.app());
        launch();
        String heartbeat = SendDataToServerHeartbeatReceiver.class.getName();

        // The first click turns collection off, storing 0 and setting no alarm; the second click
        // stores 2 and schedules the heartbeat as the first alarm.
        settings.findViewById(R.id.collection_on_toggle).performClick();
        assertEquals(0, Host.prefs().getInt("data_collection", -1));
        assertTrue(Host.alarms().isEmpty());
        settings.findViewById(R.id.collection_on_toggle).performClick();
        assertEquals(2, Host.prefs().getInt("data_collection", -1));
        assertEquals(heartbeat, Host.target(Host.alarms().get(0)));

        // Each remaining toggle flips its default: sharing to 0, wifi-only uploads to false, CSV
        // auto-save to true.
        settings.findViewById(R.id.sharing_on).performClick();
        assertEquals(0, Host.prefs().getInt("data_sharing", -1));
        settings.findViewById(R.id.wifi_on).performClick();
        assertFalse(Host.prefs().getBoolean("wifi_uploads_only", true));
        settings.findViewById(R.id.auto_save_toggle).performClick();
        assertTrue(Host.prefs().getBoolean("auto_save_csv", false));
    }

    @Test
    public void exportWritesEveryRowToACsvInTheAppFolder() throws Exception {
        // The rows exist before launch, so the export has two to write.
        Host.insertRows(2);
        launch();
        settings.findViewById(R.id.export_to_sd).performClick();
        // Export runs behind a progress dialog; the toast marks its end, after which the dialog is
        // gone.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Host.await(() -> "Data written to CrisisSignal folder".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File[] csv = new File(Environment.getExternalStorageDirectory(), "CrisisSignal").listFiles();
        List<String> lines = Files.readAllLines(csv[0].toPath());
        // Three lines: a header of quoted column names, then one line per row, the last starting
        // with row id 2.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("\"_id\",\"fg_bg\","));
        assertTrue(lines.get(2).startsWith("\"2\","));
    }

    @Test
    public void deleteAsksFirstAndOnlyOkEmptiesTheTable() {
        Host.insertRows(2);
        launch();
        settings.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete data", shadowOf(dialog).getTitle().toString());
        // Cancel closes the dialog and keeps both rows; OK empties the table.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, Host.count());

        settings.findViewById(R.id.delete).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, Host.count());
    }

    @Test
    public void forceUploadPostsTheUnsentRowsOffWifiAndMarksThemSent() throws Exception {
        Host.insertRows(3);
        launch();
        // wifi_uploads_only is not turned off here, unlike the other upload tests, yet the rows
        // still go out.
        settings.findViewById(R.id.force).performClick();
        assertEquals("Uploading data", ShadowToast.getTextOfLatestToast());
        // total_rows_sent is awaited because the upload finishes asynchronously; after it, each
        // row's sent column reads 1.
        Host.await(() -> Host.prefs().getLong("total_rows_sent", 0) == 3);
        assertEquals(3, host.server.rows().size());
        assertEquals("1,1,1", Host.query("SELECT sent FROM metrics_table"));
        assertTrue(Host.prefs().getLong("last_send_time", 0) > 0);
    }
}
