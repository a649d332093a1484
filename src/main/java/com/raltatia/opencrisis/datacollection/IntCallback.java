package com.raltatia.opencrisis.datacollection;

/**
 * Used a callback to return integer values
 */
public interface IntCallback {
	/**
	 * Receives a single int result; the caller decides what it means.
	 */
	void onValue(int value);
}
