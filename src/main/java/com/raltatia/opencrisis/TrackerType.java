package com.raltatia.opencrisis;

/**
 * Enum to define tracker types.
 */
public enum TrackerType {
	/**
	 * The two kinds of tracker; a value is always one of these.
	 */
	APP_TRACKER,
	GLOBAL_TRACKER
}
