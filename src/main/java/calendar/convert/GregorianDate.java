/*
 * Holds a Gregorian year, 1-based month and day, either given directly or read from a
 * java.util.Calendar.
 */
package calendar.convert;

import java.util.Calendar;

/**
 * A Gregorian date; the month is 1-based.
 */
public class GregorianDate extends PersianDate {
	private final int year;
	private final int month;
	private final int day;

	public GregorianDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public GregorianDate(Calendar calendar) {
		this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	public int getDay() {
		return day;
	}

	public int getWeekday() {
		// For a standard Julian day number this gives 1 for Sunday through 7 for Saturday,
		// matching Calendar.DAY_OF_WEEK.
		return (int) ((CalendarUtils.gregorianDateToJulianDay(this) + 1) % 7) + 1;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}
}
