/*
 * Callback that MetricsDbAdapter runs after each insert, given the table's row count.
 */
package com.raltatia.opencrisis.datacollection;

public interface  MetricsListener {
	public void onRowInserted(long id);
}
