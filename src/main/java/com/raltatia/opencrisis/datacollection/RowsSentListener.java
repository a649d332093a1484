/*
 * Callback that SendDataTask calls with the cumulative uploaded-row total and the time of
 * notification.
 */
package com.raltatia.opencrisis.datacollection;

public interface RowsSentListener {
	public void onRowsSent(long rowsSent, long timestamp);
}
