package net.prideno.sacrifices.utils.time;

import java.text.DateFormat;
import java.util.Calendar;

public final class CalendarFormatter {

	/** The date and time of the calendar, written the way the default locale writes them. */
	public static String format(Calendar calendar) {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}
}
