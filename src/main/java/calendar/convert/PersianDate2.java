/*
 * Holds a year, month and day that the setters check: the year must not be 0, the month must be 1
 * to 12, and the day must be 1 to 30 in every month. Conversions run through CalendarUtils on its
 * new-moon path: the Calendar constructor converts a Gregorian date in, and getWeekday converts
 * back to Gregorian.
 */
package calendar.convert;

import java.util.Calendar;

public class PersianDate2 extends PersianDate {
	private int year;
	private int month;
	private int day;

	public PersianDate2() {
		this(Calendar.getInstance());
	}

	public PersianDate2(int year, int month, int day) {
		setYear(year);
		// The day is preset to 1 because setMonth re-checks the current day, and the default 0
		// would throw InvalidDayException before setDay assigns the real value.
		this.day = 1;
		setMonth(month);
		setDay(day);
	}

	public PersianDate2(Calendar calendar) {
		PersianDate2 persianDate = CalendarUtils
				.gregorianPlusDaysToPersian(new GregorianDate(calendar), 0);
		setDay(persianDate.getDay());
		setYear(persianDate.getYear());
		setMonth(persianDate.getMonth());
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		if (day < 1 || day > 30)
			throw new InvalidDayException("day " + day + " is out of range!");
		this.day = day;
	}

	public int getWeekday() {

		GregorianDate gregorian = CalendarUtils.persianDateToGregorian(this);

		Calendar c = Calendar.getInstance();

		c.set(Calendar.YEAR, gregorian.getYear());
		c.set(Calendar.MONTH, gregorian.getMonth() - 1);
		c.set(Calendar.DAY_OF_MONTH, gregorian.getDay());

		// This uses Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday.
		return c.get(Calendar.DAY_OF_WEEK);

	}

	public void setMonth(int month) {
		if (month < 1 || month > 12)
			throw new InvalidMonthException("month " + month
					+ " is out of range!");
		// This re-checks the day already stored, using the same 1 to 30 range as setDay.
		setDay(day);
		this.month = month;
	}

	public int getMonth() {
		return month;
	}

	public void setYear(int year) {
		if (year == 0)
			throw new InvalidYearException("Year 0 is invalid!");
		this.year = year;
	}

	public int getYear() {
		return year;
	}

	public PersianDate2 clone() {
		return new PersianDate2(this.getYear(), this.getMonth(), this.getDay());
	}

}
