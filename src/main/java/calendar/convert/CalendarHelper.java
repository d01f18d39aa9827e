package calendar.convert;

import android.content.Context;

/**
 * The calendar the app shows its dates in. The app offers no other, so it is always SHAMSI.
 */
public final class CalendarHelper {

	/**
	 * Nothing to read: there is no calendar setting.
	 */
	public static void init(Context context) {
	}

	public static CalendarType getCalendarType() {
		// A constant, since init stores nothing; it never changes at run time.
		return CalendarType.SHAMSI;
	}
}
