/*
 * Gives the default time zone's standard UTC offset in milliseconds, read once from a Calendar and
 * cached, so later zone changes go unseen.
 */
package com.raltatia.opencrisis.datacollection;

import java.util.Calendar;

public class TimeZoneOffset {
	private static Integer cachedRawOffset = null;
	private static Integer cachedZoneOffset = null;
	private static Integer cachedDstSavings = null;

	public static Integer getZoneOffset() {
		if (cachedZoneOffset == null) {
			Calendar calendar = Calendar.getInstance();
			cachedZoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		}

		return cachedZoneOffset;
	}

}
