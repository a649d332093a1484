package com.raltatia.opencrisis;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.raltatia.opencrisis.datacollection.MetricsDbAdapter;
import com.raltatia.opencrisis.datacollection.ScanSettings;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import uploadserver.UploadServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: what the host gives the app. Robolectric keeps the app's classes between tests, so
 * reset() puts their static state back to a new process's, and points uploads and pings at a new
 * upload stand-in on loopback. As a rule, it does that before each test and stops the server after.
 */
public final class Host extends ExternalResource {
    public UploadServer server;

    @Override
    protected void before() throws Exception {
        server = reset();
    }

    @Override
    protected void after() {
        server.stop();
    }

    private static final String[] STATEFUL = {"ScanSettings", "ScanState", "DeviceInfo",
            "MetricsDbAdapter", "SendDataTask", "PingTask", "DeviceScanner", "ScanScheduler",
            "LocationTracker", "ScanDataBG"};
    private static final Map<Field, Object> FRESH = new HashMap<Field, Object>();

    static {
        try {
            for (String name : STATEFUL) {
                for (Field f : Class.forName("com.raltatia.opencrisis.datacollection." + name).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        FRESH.put(f, f.get(null));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static UploadServer reset() throws Exception {
        for (Map.Entry<Field, Object> e : FRESH.entrySet()) {
            Object now = e.getKey().get(null);
            if (now instanceof Collection) {
                ((Collection<?>) now).clear();
            } else if (now instanceof SparseArray) {
                ((SparseArray<?>) now).clear();
            } else {
                if (now instanceof Timer) {
                    ((Timer) now).cancel();
                }
                e.getKey().set(null, e.getValue());
            }
        }
        UploadServer server = new UploadServer();
        Context app = app();
        prefs().edit().putString("upload_url", server.uploadUrl()).putString("ping_host", "localhost")
                .putString("ping_url", server.uploadUrl()).commit();
        ScanSettings.loadSettings(app);
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    /** Runs the main looper and waits until the condition holds, for 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for the given time. */
    public static void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs a query on metrics_table and returns its first column as text, row by row, joined by ",". */
    public static String query(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("allmetrics").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                out.append(out.length() > 0 ? "," : "").append(c.getString(0));
            }
        } finally {
            db.close();
        }
        return out.toString();
    }

    public static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The receiver class, or else the action, that an alarm's broadcast goes to. */
    public static String target(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /** Inserts rows of the current readings, as the foreground task does. */
    public static void insertRows(int n) {
        MetricsDbAdapter db = MetricsDbAdapter.getInstance(app());
        for (int i = 0; i < n; i++) {
            synchronized (db) {
                db.open();
                db.insertMetrics();
                db.close();
            }
        }
    }

    public static int count() {
        try {
            return Integer.parseInt(query("SELECT COUNT(*) FROM metrics_table"));
        } catch (SQLiteException e) {
            return 0; // no table yet
        }
    }
}
