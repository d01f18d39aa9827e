package calendar.convert;

import java.util.Calendar;

/**
 * Dates of a calendar type and their Julian day numbers. A Julian day number counts days, not
 * milliseconds: the next day is one more, and a month's length is the difference of two first days.
 * SHAMSI dates are DateTimeFields, ISLAMIC ones PersianDate2 and GREGORIAN ones GregorianDate.
 */
public final class CalendarConverter {

	public static PersianDate getToday(CalendarType type) {
		return fromJulianDay(type, getTodayJulianDay());
	}

	public static PersianDate createDate(CalendarType type, int year, int month, int day) {
		switch (type) {
		case ISLAMIC:
			return new PersianDate2(year, month, day);
		case GREGORIAN:
			return new GregorianDate(year, month, day);
		// SHAMSI and any type not listed land here.
		default:
			return new DateTimeFields(year, month, day);
		}
	}

	public static PersianDate fromJulianDay(CalendarType type, long julianDay) {
		switch (type) {
		case ISLAMIC:
			return CalendarUtils.julianDayToPersian(julianDay);
		case GREGORIAN:
			return CalendarUtils.julianDayToGregorian(julianDay);
		default:
			return CalendarUtils.julianDayToIslamic(julianDay);
		}
	}

	public static long toJulianDay(PersianDate date) {
		if (date instanceof PersianDate2)
			return CalendarUtils.persianDateToJulianDay((PersianDate2) date);
		if (date instanceof GregorianDate)
			return CalendarUtils.gregorianDateToJulianDay((GregorianDate) date);
		return CalendarUtils.islamicDateToJulianDay((DateTimeFields) date);
	}

	public static long getJulianDay(CalendarType type, int year, int month, int day) {
		return toJulianDay(createDate(type, year, month, day));
	}

	/**
	 * Today by the device's clock and time zone.
	 */
	public static long getTodayJulianDay() {
		// Calendar.getInstance uses the default zone, so the day can differ from the server's near
		// midnight.
		return CalendarUtils.gregorianDateToJulianDay(new GregorianDate(Calendar.getInstance()));
	}

	/**
	 * Index into week_days: 0 is Saturday, 6 is Friday.
	 */
	public static int getDayOfWeek(long julianDay) {
		// Julian day 2459791 (2022-07-30, a Saturday) gives (2459791 + 2) % 7 = 0.
		return (int) ((julianDay + 2) % 7);
	}
}
