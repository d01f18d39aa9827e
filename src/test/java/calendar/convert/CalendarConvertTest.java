/*
 * Tests the Shamsi-Gregorian conversion through Julian day numbers. The helpers convert a date one
 * way or the other and format it, and pickerMonth measures a month the way the date pickers do.
 * The cases cover the 1403/1404 year end, leap-year lengths and weekday indexes, where 0 is
 * Saturday.
 */
package calendar.convert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalendarConvertTest {

	private static final CalendarType SHAMSI = CalendarType.SHAMSI;

	private static String gregorian(int year, int month, int day) {
		// Converts the Shamsi date to a Julian day, then back out as a Gregorian date written
		// "y-m-d".
		PersianDate g = CalendarConverter.fromJulianDay(CalendarType.GREGORIAN,
				CalendarConverter.toJulianDay(CalendarConverter.createDate(SHAMSI, year, month, day)));
		return g.getYear() + "-" + g.getMonth() + "-" + g.getDay();
	}

	private static String shamsi(int year, int month, int day) {
		PersianDate s = CalendarConverter.fromJulianDay(SHAMSI,
				CalendarConverter.getJulianDay(CalendarType.GREGORIAN, year, month, day));
		return s.getYear() + "/" + s.getMonth() + "/" + s.getDay();
	}

	/** Month length and weekday index of the 1st, computed as the date pickers do. */
	private static String pickerMonth(int year, int month) {
		long start = CalendarConverter.toJulianDay(CalendarConverter.createDate(SHAMSI, year, month, 1));
		// Julian day of the next month's 1st; month 12 rolls over to month 1 of the next year.
		long next = CalendarConverter.getJulianDay(SHAMSI, month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1);
		// The length is the gap between the two 1sts; for example, 1403/12 runs up to 1404/1/1 and
		// gives 30.
		return (next - start) + " days, first " + CalendarConverter.getDayOfWeek(start);
	}

	@Test
	public void solarDateToGregorianAndBackAcrossYearEnd() {
		// 1403 is a leap year, so its last month has a 30th day, the day before 1404/1/1.
		assertEquals("2025-3-20", gregorian(1403, 12, 30));
		assertEquals("2025-3-21", gregorian(1404, 1, 1));
		assertEquals("1403/12/30", shamsi(2025, 3, 20));
		assertEquals("1404/1/1", shamsi(2025, 3, 21));
		// 1404 is not a leap year, so its last day is the 29th.
		assertEquals("2026-3-20", gregorian(1404, 12, 29));
		assertEquals("1405/1/1", shamsi(2026, 3, 21));
	}

	@Test
	public void leapYear() {
		assertEquals(366, CalendarConverter.getJulianDay(SHAMSI, 1404, 1, 1) - CalendarConverter.getJulianDay(SHAMSI, 1403, 1, 1));
		assertEquals(365, CalendarConverter.getJulianDay(SHAMSI, 1405, 1, 1) - CalendarConverter.getJulianDay(SHAMSI, 1404, 1, 1));
		assertEquals("30 days, first 4", pickerMonth(1403, 12)); // 2025-02-19 is a Wednesday
		assertEquals("29 days, first 0", pickerMonth(1405, 12)); // 2027-02-20 is a Saturday
	}

	/** Months 1 to 6 have 31 days; the other cases use months 1 and 12 only, which leave that count unchecked. */
	@Test
	public void pickerMonthLengthsAndFirstWeekday() {
		assertEquals("31 days, first 1", pickerMonth(1405, 6)); // 2026-08-23, Sunday
	}
}
