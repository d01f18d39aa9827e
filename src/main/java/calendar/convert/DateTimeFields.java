package calendar.convert;

/**
 * A solar Hijri (Shamsi) date: months 1-6 have 31 days, 7-11 have 30 and 12 has 29, or 30 in a
 * leap year. The fields are kept as given; a day past the month's end counts on into the next.
 */
public class DateTimeFields extends PersianDate {
	private final int year;
	private final int month;
	private final int day;

	public DateTimeFields(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Returns Calendar.DAY_OF_WEEK: 1 is Sunday, 7 is Saturday.
	 */
	public int getWeekday() {
		// Day number 2459791 gives (2459792 % 7) + 1 = 7, Saturday, the same day getDayOfWeek
		// numbers 0.
		return (int) ((CalendarUtils.islamicDateToJulianDay(this) + 1) % 7) + 1;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}
}
