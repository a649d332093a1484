/*
 * Checks the rules the jobs rest on: when a background scan triggers a send, how settings default
 * and derive from prefs, which unsent rows are picked, what an upload posts or holds back, CSV
 * quoting and the device id hash. Each case writes prefs and then calls ScanSettings.loadSettings,
 * because the code under test reads the loaded values. Uploads go to the Host's server, and the
 * tests inspect the rows it received.
 */
package com.raltatia.opencrisis.datacollection;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.raltatia.opencrisis.Host;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public final Host host = new Host();

    /** Runs an upload and waits for its end, which stores last_send_time. */
    private void upload(boolean forced) throws Exception {
        // Removing the key first makes the wait end on this run's mark rather than on one left by
        // an earlier run.
        Host.prefs().edit().remove("last_send_time").commit();
        new SendDataTask(Host.app(), forced).execute();
        Host.await(() -> Host.prefs().contains("last_send_time"));
    }

    @Test
    public void shouldSendScanCountsToTheNthScanAndKeepsTheMinimumPeriod() {
        // With every third scan sending, the counter goes to 1 and then 2 with no send, and the
        // third call sends and resets bg_scan_nr to 0.
        Host.prefs().edit().putInt("send_data_every_nth_bg_scan", 3).commit();
        ScanSettings.loadSettings(Host.app());
        assertFalse(ScanScheduler.shouldSendScan(Host.app()));
        assertFalse(ScanScheduler.shouldSendScan(Host.app()));
        assertEquals(2, Host.prefs().getInt("bg_scan_nr", -1));
        assertTrue(ScanScheduler.shouldSendScan(Host.app()));
        assertEquals(0, Host.prefs().getInt("bg_scan_nr", -1));

        // The third scan after a send comes within the minimum period: it waits.
        assertFalse(ScanScheduler.shouldSendScan(Host.app()));
        assertFalse(ScanScheduler.shouldSendScan(Host.app()));
        assertFalse(ScanScheduler.shouldSendScan(Host.app()));
        // The third call reaches the nth scan but is held back, so bg_scan_nr stays at 2 instead
        // of going to 0.
        assertEquals(2, Host.prefs().getInt("bg_scan_nr", -1));

        // With last_sent at 0 the minimum period has long passed, yet a setting of 0 still gives
        // no send and leaves the counter at 2.
        Host.prefs().edit().putInt("send_data_every_nth_bg_scan", 0).putLong("last_sent", 0).commit();
        ScanSettings.loadSettings(Host.app());
        assertFalse(ScanScheduler.shouldSendScan(Host.app()));
        assertEquals(2, Host.prefs().getInt("bg_scan_nr", -1));
    }

    @Test
    public void loadSettingsDefaultsSharingToCollectionAndPicksPeriodsByPowerSaver() {
        assertEquals(2, ScanSettings.getDataSharing());
        assertEquals(1000, ScanSettings.getMaxRowsToStore());
        assertEquals(300000, ScanSettings.getScanPeriod());
        assertEquals(2000, ScanSettings.getFgCollectionPeriod());

        // Power saver switches to the longer 1800000 ms and 5000 ms periods, and data_collection 0
        // lowers the sharing default to 0.
        Host.prefs().edit().putInt("data_collection", 0).putBoolean("power_saver", true).commit();
        ScanSettings.loadSettings(Host.app());
        assertEquals(0, ScanSettings.getDataSharing());
        assertEquals(1800000, ScanSettings.getScanPeriod());
        assertEquals(5000, ScanSettings.getFgCollectionPeriod());

        Host.prefs().edit().putInt("data_sharing", 1).commit();
        ScanSettings.loadSettings(Host.app());
        assertEquals(1, ScanSettings.getDataSharing());
    }

    @Test
    public void queryUnsentGivesTheNewestUnsentRowsUpToTheLimit() {
        Host.insertRows(4);
        MetricsDbAdapter db = MetricsDbAdapter.getInstance(Host.app()).open();
        db.markSent(4);
        StringBuilder ids = new StringBuilder();
        try (Cursor c = db.queryUnsent(2)) {
            while (c.moveToNext()) {
                ids.append(c.getLong(c.getColumnIndex("_id")));
            }
        }
        db.close();
        // Rows 1 to 4 with row 4 marked sent leave rows 1 to 3 unsent. A limit of 2, newest first,
        // gives 3 and then 2, which join as 32.
        assertEquals("32", ids.toString());
    }

    @Test
    public void uploadSendsLatLngAsNumbersNoteAsNotAndLeavesOutIdAndSent() throws Exception {
        ScanState.setLatitude(51.5);
        ScanState.setLongitude(-0.25);
        ScanState.setScanId("flood");
        Host.insertRows(1);
        upload(true);

        JSONObject row = host.server.rows().get(0);
        // lat and lng must arrive as JSON numbers, not strings, while the scan id goes under the
        // key not.
        assertTrue(row.get("lat") instanceof Number);
        assertEquals(-0.25, row.getDouble("lng"), 0.0001);
        assertEquals("flood", row.getString("not"));
        assertEquals("1.62", row.get("apv"));
        assertFalse(row.has("_id") || row.has("sent") || row.has("note"));
        assertEquals("1", Host.query("SELECT sent FROM metrics_table"));
    }

    @Test
    public void uploadPostsNothingWithSharingOffOrOffWifiUnlessForced() throws Exception {
        Host.insertRows(1);
        Host.prefs().edit().putInt("data_sharing", 0).commit();
        ScanSettings.loadSettings(Host.app());
        upload(true);
        assertTrue(host.server.rows().isEmpty());

        Host.prefs().edit().putInt("data_sharing", 1).commit();
        ScanSettings.loadSettings(Host.app());
        // With sharing 1, an unforced upload posts nothing here, while forcing the same upload
        // posts the row.
        upload(false);
        assertTrue(host.server.rows().isEmpty());
        upload(true);
        assertEquals(1, host.server.rows().size());

        // Runs that post nothing add nothing to the rows sent.
        upload(false);
        Host.prefs().edit().putInt("data_sharing", 0).commit();
        ScanSettings.loadSettings(Host.app());
        upload(true);
        // The unforced run and the forced run with sharing 0 both post nothing, so total_rows_sent
        // stays at the one row posted before.
        assertEquals(1, Host.prefs().getLong("total_rows_sent", -1));
    }

    @Test
    public void aNonZeroErrorInternalLeavesTheRowsUnsent() throws Exception {
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] answer = "{\"meta\":{\"code\":500,\"error_internal\":3}}".getBytes();
            // The HTTP status is 200, so leaving the row unsent can only follow from the non-zero
            // error_internal in the body.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        refusing.start();
        // Pointing upload_url at this server and reloading the settings sends the upload here
        // instead of to the Host's server.
        Host.prefs().edit().putString("upload_url", "http://localhost:" + refusing.getAddress().getPort() + "/").commit();
        ScanSettings.loadSettings(Host.app());
        Host.insertRows(1);
        upload(true);
        refusing.stop(0);
        assertEquals("0", Host.query("SELECT sent FROM metrics_table"));
        assertEquals(0, Host.prefs().getLong("total_rows_sent", -1));
    }

    @Test
    public void csvWriterQuotesEveryFieldAndCommasAllButTheLast() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CsvWriter writer = new CsvWriter(null, new BufferedOutputStream(bytes));
        writer.writeField("a,b", false);
        // A null value is written as the quoted text null, and the last field on the line gets no
        // comma after it.
        writer.writeField(null, true);
        writer.newLine();
        // Closing flushes the BufferedOutputStream; without it the bytes read below would be
        // empty.
        writer.close();
        assertEquals("\"a,b\",\"null\"\n", bytes.toString());
    }

    @Test
    public void deviceIdIsTheSaltedHashCutTo50OrTheFallback() throws Exception {
        assertEquals("99999999999", DeviceInfo.getDeviceId(Host.app()));

        Host.reset().stop();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The expected digest input is a fixed prefix followed by the device id set just above.
        md.update("017mnr9SL1017mnr9SL1356938035643809".getBytes());
        // toString(16) drops leading zeros, so the hex can be shorter than 64 characters, and the
        // id is its first 50.
        String hash = new BigInteger(1, md.digest()).toString(16);
        assertEquals(hash.substring(0, 50), DeviceInfo.getDeviceId(Host.app()));
    }
}
