package calendar.convert;

/**
 * Lunar Hijri month starts in Iran as published by the Calendar Center of the University of Tehran,
 * 1444/1 (2022-07-30) to 1447/9. Outside them CalendarUtils counts the months from new moons.
 */
public final class LunarDateTable {
	private static final int FIRST_YEAR = 1444;
	/** Julian day number of 1444/1/1. */
	private static final long FIRST_DAY = 2459791L;
	/** Month lengths from 1444/1 on: 1 is 30 days, 0 is 29. */
	private static final String MONTHS = "110100101010111010010100111011010001011011101";

	/**
	 * Returns -1 for a month the table does not hold.
	 */
	public static long toJulianDay(int year, int month, int day) {
		// 1445/3 gives index 14. The day is not checked, so day 30 of a 29-day month reads as the
		// next month's first day.
		int index = (year - FIRST_YEAR) * 12 + month - 1;
		if (index < 0 || index >= MONTHS.length())
			return -1;
		long start = FIRST_DAY;
		for (int i = 0; i < index; i++)
			start += MONTHS.charAt(i) == '1' ? 30 : 29;
		return start + day - 1;
	}

	/**
	 * Returns {year, month, day}, or null for a day the table does not hold.
	 */
	public static int[] fromJulianDay(long jdn) {
		long start = FIRST_DAY;
		for (int i = 0; i < MONTHS.length(); i++) {
			int length = MONTHS.charAt(i) == '1' ? 30 : 29;
			if (jdn >= start && jdn < start + length)
				return new int[] { FIRST_YEAR + i / 12, i % 12 + 1, (int) (jdn - start) + 1 };
			start += length;
		}
		return null;
	}
}
