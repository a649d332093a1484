/*
 * Checks the ping job two ways: through DeviceScanner, waiting until ScanState holds a ping
 * outcome, and by calling PingTask.runIcmpPing directly. Each run reloads ScanSettings from prefs
 * first, so a ping_host written just before takes effect. An unresolvable ping_host makes ICMP
 * fail and leaves only the HEAD to the Host's server. Stopping that server as well makes both
 * fail.
 */
package com.raltatia.opencrisis.datacollection;

import com.raltatia.opencrisis.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ping job: ICMP through ping, else a timed HTTP HEAD, forwarded into ScanState. */
@RunWith(RobolectricTestRunner.class)
public class PingTest {
    @Rule
    public final Host host = new Host();
    /**
     * Set only once the scanner has started, so tearDown never stops a scanner that the test did
     * not start.
     */
    private boolean scanning;

    @After
    public void tearDown() {
        if (scanning) {
            DeviceScanner.stop();
        }
    }

    private void pingThroughTheScanner() throws Exception {
        ScanSettings.loadSettings(Host.app());
        DeviceScanner.start(Host.app(), false);
        scanning = true;
        // A null outcome means the ping has not reported yet, so the wait ends on the first
        // success or failure.
        Host.await(() -> ScanState.isPingSucceeded() != null);
    }

    @Test
    public void pingMeasuresARoundTripAndTheForwarderStoresIt() throws Exception {
        pingThroughTheScanner();
        assertTrue(ScanState.isPingSucceeded());
        assertTrue(ScanState.getStartTime() >= 0);
        assertEquals(1f, ScanState.getPingSuccessRatio(), 0);
        assertTrue(ScanState.elapsedSinceLastPing(System.currentTimeMillis()) >= 0);
    }

    @Test
    public void pingFallsBackToATimedHead() throws Exception {
        // The reserved .invalid domain never resolves, so ICMP fails and a success here can only
        // come from the HEAD.
        Host.prefs().edit().putString("ping_host", "no-such-host.invalid").commit();
        pingThroughTheScanner();
        assertTrue(ScanState.isPingSucceeded());
    }

    @Test
    public void pingReportsFailureWhenIcmpAndHeadFail() throws Exception {
        Host.prefs().edit().putString("ping_host", "no-such-host.invalid").commit();
        host.server.stop();
        pingThroughTheScanner();
        assertFalse(ScanState.isPingSucceeded());
        // A failed ping leaves the start time at -1 and the success ratio at 0.
        assertEquals(-1L, (long) ScanState.getStartTime());
        assertEquals(0f, ScanState.getPingSuccessRatio(), 0);
    }

    @Test
    public void icmpPingReadsLossAndTheRttLineAndFailsOnAnUnknownHost() {
        ScanSettings.loadSettings(Host.app());
        PingResult reply = PingTask.runIcmpPing(1);
        assertTrue(reply.isSucceeded());
        assertTrue(reply.getAverageRtt() >= 0);

        Host.prefs().edit().putString("ping_host", "no-such-host.invalid").commit();
        // Reloading is needed because runIcmpPing reads the host from the loaded settings, not
        // from the prefs.
        ScanSettings.loadSettings(Host.app());
        assertFalse(PingTask.runIcmpPing(1).isSucceeded());
    }
}
