/*
 * Measures round-trip time on a background thread and reports the outcome to every registered
 * listener. measureRtt first runs the system ping command through a shell and parses its summary
 * lines. Only if that fails does it time an HTTP HEAD connect to the configured URL.
 * doInBackground writes rtt, snapshotRtt and successRatio, and onPostExecute hands them to the
 * listeners.
 */
package com.raltatia.opencrisis.datacollection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class PingTask extends AsyncTask<Void, Void, String> {

	private long rtt;
	private long snapshotRtt;
	private float successRatio;

	/**
	 * Shared by every instance; a listener that adds or removes itself inside onPingResult changes
	 * the list mid-iteration and throws ConcurrentModificationException.
	 */
	private static List<PingListener> listeners = new ArrayList<PingListener>();

	protected String doInBackground(Void... params) {

		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so after an early "n"
		// return listeners hear nothing for this run.
		if (isCancelled()) return "n";
		
		boolean isPingSuccess = false;

        Log.e("Ping","running ping");

        long measuredRtt = PingTask.measureRtt();

		if (isCancelled()) return "n";

		snapshotRtt = 0;
		successRatio = 0;

		if (measuredRtt>-1)
        {
			isPingSuccess = true;
			snapshotRtt = measuredRtt;
		}

		// With a single probe the ratio is all or nothing: 1 when measuredRtt is 0 or more,
		// otherwise 0.
		successRatio = measuredRtt>-1 ? 1 : 0;
		
		if (!isPingSuccess) {
			rtt = -1;
			return "n";
		} else {
			rtt = measuredRtt;
			return "y";
		}
	}

	protected void onPreExecute() {
	}

	protected void onPostExecute(String result) {
		// Listeners do not receive the string; they get rtt > -1 as their success flag.
		notifyListeners(result);
	}

	private static long measureRtt() {
		long rtt = -1;

        PingResult pingResult = PingTask.runIcmpPing(1);
        if (pingResult.isSucceeded()) {
            Log.e("Ping", "icmpPing worked");
            rtt = (long) pingResult.getAverageRtt();
        } else {
            try {
                URL url = new URL(ScanSettings.getPingUrl());
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "Android Application:");
                urlc.setRequestMethod("HEAD");
                urlc.setRequestProperty("Connection", "close");
                // The timed span covers only connect(), the connection setup, and not the HEAD
                // response, which getResponseCode waits for afterwards.
                urlc.setConnectTimeout(2000);
                urlc.setReadTimeout(1000);
                long starttime = System.currentTimeMillis();
                urlc.connect();
                long endtime = System.currentTimeMillis();
                rtt = endtime - starttime;
                if (urlc.getResponseCode() == 200)
                    rtt = endtime - starttime;
                else
                    rtt = -1;
            } catch (SocketTimeoutException e) {
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }
        }
		return rtt;
	}

	public static void removeListener(PingListener listener) {
		listeners.remove(listener);
	}

	public static void addListener(PingListener listener) {
		listeners.add(listener);
	}

	protected void notifyListeners(String result) {
        for(PingListener l : listeners) {
			// A run that returned "n" reports success false, rtt -1, snapshotRtt 0 and
			// successRatio 0.
			l.onPingResult(rtt>-1, rtt, snapshotRtt, successRatio);
		}
	}

	public static PingResult runIcmpPing(int count) {
		PingResult result;

		try {
			// The command goes to the shell's stdin followed by exit, so the shell ends after ping
			// and readLine eventually returns null. stderr is merged into stdout so the error
			// markers below are seen.
			ProcessBuilder pb = new ProcessBuilder("sh");
			pb.redirectErrorStream(true);
			Process p = pb.start();
			DataOutputStream outputStream = new DataOutputStream(p.getOutputStream());
			String command = "ping -c " + count + " -w 3 " + ScanSettings.getPingHost() + "\n";
			outputStream.writeBytes(command);
			outputStream.flush();
			outputStream.writeBytes("exit\n");
			outputStream.flush();

			BufferedReader inputBR = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line;
			String total = "";
			float packetLoss = -1;
			float avgRTT;
			float spreadRTT;
			float minRTT;
			float maxRTT;
			while ((line = inputBR.readLine()) != null) {
				System.out.println(line);
				Log.d("ICMP ping", line);
				total += line;

				if (line.toLowerCase().indexOf("operation not permitted") > -1) {
					/* don't have permission to send DatagramPackets */
					result = new PingResult();
					result.setSucceeded(false);
					return result;
				}
				if (line.toLowerCase().indexOf("unknown host") > -1) {
					result = new PingResult();
					result.setSucceeded(true);
					return result;
				}

				if (line.indexOf("transmitted") > -1) {
					// Trace: "1 packets transmitted, 1 received, 0% packet loss" yields "0", so
					// packetLoss is 0; a "50%" line would give 0.5.
					String packetLossStr = extractBetween(line, "received, ", "% packet");
					packetLoss = Float.parseFloat(packetLossStr);
					packetLoss /= 100;
				}

				if (line.indexOf("rtt") > -1) {
					/*
					 * sample: rtt min/avg/max/mdev =
					 * 14.304/14.304/14.304/0.000 ms
					 */
					String parsingString;
					// For "rtt min/avg/max/mdev = 14.304/14.304/14.304/0.000 ms" this leaves "
					// 14.304/14.304/14.304/0.000". Float.parseFloat trims the leading space. min,
					// avg and max are split at the slashes, mdev is left over, and spread is max
					// minus min.
					parsingString = extractBetween(line, "/mdev =", " ms");

					int newIndex = parsingString.indexOf("/");
					minRTT = Float.parseFloat(parsingString.substring(0, newIndex));
					parsingString = parsingString.substring(newIndex + 1);
					newIndex = parsingString.indexOf("/");
					avgRTT = Float.parseFloat(parsingString.substring(0, newIndex));
					parsingString = parsingString.substring(newIndex + 1);
					newIndex = parsingString.indexOf("/");
					maxRTT = Float.parseFloat(parsingString.substring(0, newIndex));
					parsingString = parsingString.substring(newIndex + 1);
					spreadRTT = maxRTT - minRTT;
					Log.d("ping", "Creating pingset with packet_loss: " + packetLoss);
					result = new PingResult(avgRTT, spreadRTT, packetLoss);
					return result;
				}
			}
		} catch (Exception e) {
		}
		result = new PingResult();
		return result;
	}

	/**
	 * Returns the text between the first start and the next end. If end is absent, substring(0,
	 * -1) throws, and runIcmpPing's catch turns that into a failed result.
	 */
	private static String extractBetween(String source, String start, String end) {
		int p1 = source.indexOf(start);
		String s1 = source.substring(p1 + start.length(), source.length());
		int p2 = s1.indexOf(end);
		return s1.substring(0, p2);
	}
}
