package calendar.convert;

/**
 * One day of a date strip or picker. julianDay is a Julian day number (a day count, not
 * milliseconds); dayOfWeek indexes week_days, 0 being Saturday.
 */
public class CalendarDay {
	private int year;
	private int month;
	private int day;
	private int dayOfWeek;
	private long julianDay;
	private boolean today;

	/**
	 * dayOfWeek and julianDay stay 0 until setDate or their setters run. A day of 0 reads as
	 * Saturday.
	 */
	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public CalendarDay(int year, int month, int day, int dayOfWeek, long julianDay) {
		this(year, month, day);
		this.dayOfWeek = dayOfWeek;
		this.julianDay = julianDay;
	}

	public void setDate(int year, int month, int day, long julianDay) {
		this.year = year;
		this.month = month;
		this.day = day;
		// setDate recomputes dayOfWeek, but setJulianDay alone does not.
		this.julianDay = julianDay;
		dayOfWeek = CalendarConverter.getDayOfWeek(julianDay);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Two digits, as in the y/MM/dd date keys.
	 */
	public String getMonthText() {
		// 3 gives "03" and 12 gives "12".
		return (month < 10 ? "0" : "") + month;
	}

	public String getDayText() {
		return (day < 10 ? "0" : "") + day;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public long getJulianDay() {
		return julianDay;
	}

	public void setJulianDay(long julianDay) {
		this.julianDay = julianDay;
	}

	public void setToday(boolean today) {
		this.today = today;
	}
}
