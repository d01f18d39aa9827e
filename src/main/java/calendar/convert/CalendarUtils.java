/*
 * Converts dates between Julian day numbers (JDN) and several year/month/day forms, with the JDN
 * as the pivot: every typed conversion goes to a JDN and back out. persianYmdToJulianDay and its
 * inverse julianDayToIslamic use pure arithmetic with a 33-year leap rule. islamicToJulianDay and
 * julianDayToPersian check LunarDateTable first and otherwise compute from astronomical new-moon
 * times produced by moonPhase. PersianDate2 values go through the new-moon path; DateTimeFields
 * values go through the 33-year path. Gregorian dates before the October 1582 cutover are handled
 * with the Julian calendar.
 */
package calendar.convert;

public final class CalendarUtils {

	/**
	 * Used only by islamicToJulianDay to turn a year and month into the lunation index for
	 * newMoonJulianDay. julianDayToPersian reverses that mapping with its own constants.
	 */
	private static int islamicEpochOffset = 16861;

	/**
	 * This function calculates the julian day of the approximate event of a
	 * moon phase
	 * 
	 * @param months lunation number
	 * @param phase phase == 0 -> new moon; phase == 1 -> first quarter; phase
	 *            == 2 -> full moon; phase == 3 -> last quarter
	 * @return julian day of moon phase, 0 for any other phase
	 */
	private static double moonPhase(long months, int phase) {
		// returned result will be of form k + phase/4
		double k = months + (double) phase / 4;

		// extract T from k
		double T = k / 1236.85;
		// calculate always-needed powers of T
		double T2 = T * T;
		double T3 = T2 * T;

		// julian day corresponding to phase k
		double JD = 29.53058868 * k + 2415020.75933 - 0.0001178 * T2
				- 0.000000155 * T3 + 0.00033 * Math.sin((132.87 * T + 166.56
				- 0.009173 * T2) * 0.0174532925199433);

		// Sun's mean anomaly in radians
		double sunMeanAnomaly = (29.10535608 * k + 359.2242 - 0.0000333 * T2
				- 0.00000347 * T3) * 0.0174532925199433;

		// Moon's mean anomaly in radians
		double moonAnomaly = (385.81691806 * k + 306.0253 + 0.0107306 * T2
				+ 0.00001236 * T3) * 0.0174532925199433;

		// twice the Moon's argument of latitude in radians
		double moonsArgumentOfLatitude = (390.67050646 * k + 21.2964
				- 0.0016528 * T2 - 0.00000239 * T3) * 0.0349065850398866;

		// u collects the periodic corrections, in days. New and full moons use one set of
		// coefficients; the two quarters use another.
		double u = 0;

		switch (phase) {
		case 0:
		case 2:
			u += (0.1734 - 0.000393 * T) * Math.sin(sunMeanAnomaly);

			u += 0.0021 * Math.sin(2 * sunMeanAnomaly);

			u -= 0.4068 * Math.sin(moonAnomaly);

			u += 0.0161 * Math.sin(2 * moonAnomaly);

			u -= 0.0004 * Math.sin(3 * moonAnomaly);

			u += 0.0104 * Math.sin(moonsArgumentOfLatitude);

			u -= 0.0051 * Math.sin(sunMeanAnomaly + moonAnomaly);

			u -= 0.0074 * Math.sin(sunMeanAnomaly - moonAnomaly);

			u += 0.0004 * Math.sin(moonsArgumentOfLatitude + sunMeanAnomaly);

			u -= 0.0004 * Math.sin(moonsArgumentOfLatitude - sunMeanAnomaly);

			u -= 0.0006 * Math.sin(moonsArgumentOfLatitude + moonAnomaly);

			u += 0.0010 * Math.sin(moonsArgumentOfLatitude - moonAnomaly);

			u += 0.0005 * Math.sin(sunMeanAnomaly + 2 * moonAnomaly);

			break;
		case 1:
		case 3:
			u += (0.1721 - 0.0004 * T) * Math.sin(sunMeanAnomaly);

			u += 0.0021 * Math.sin(2 * sunMeanAnomaly);

			u -= 0.6280 * Math.sin(moonAnomaly);

			u += 0.0089 * Math.sin(2 * moonAnomaly);

			u -= 0.0004 * Math.sin(3 * moonAnomaly);

			u += 0.0079 * Math.sin(moonsArgumentOfLatitude);

			u -= 0.0119 * Math.sin(sunMeanAnomaly + moonAnomaly);

			u -= 0.0047 * Math.sin(sunMeanAnomaly - moonAnomaly);

			u += 0.0003 * Math.sin(moonsArgumentOfLatitude + sunMeanAnomaly);

			u -= 0.0004 * Math.sin(moonsArgumentOfLatitude - sunMeanAnomaly);

			u -= 0.0006 * Math.sin(moonsArgumentOfLatitude + moonAnomaly);

			u += 0.0021 * Math.sin(moonsArgumentOfLatitude - moonAnomaly);

			u += 0.0003 * Math.sin(sunMeanAnomaly + 2 * moonAnomaly);

			u += 0.0004 * Math.sin(sunMeanAnomaly - 2 * moonAnomaly);

			u -= 0.0003 * Math.sin(2 * sunMeanAnomaly + moonAnomaly);

			// The quarters differ only in the sign of this last group: it is added for the first
			// quarter and subtracted for the last.
			if (phase == 1) {
				u += 0.0028;
				u -= 0.0004 * Math.cos(sunMeanAnomaly);
				u += 0.0003 * Math.cos(moonAnomaly);
			} else {
				u -= 0.0028;
				u += 0.0004 * Math.cos(sunMeanAnomaly);
				u -= 0.0003 * Math.cos(moonAnomaly);
			}

			break;

		default:
			return 0;
		}
		// correction from ephemeris time

		double deltaT = 0.41 + 1.2053 * T + 0.4992 * T2;
		// deltaT is computed in minutes and divided by 1440 to get days before it is subtracted.
		deltaT = deltaT / (24 * 60);
		JD += u;
		JD -= deltaT;

		return JD;
	}

	/**
	 * Uses floor rather than a cast so negative values round down: -0.5 gives -1, whereas (long)
	 * -0.5 gives 0.
	 */
	private static long floorToLong(double value) {
		return (long) Math.floor(value);
	}

	public static long islamicToJulianDay(int year, int month, int day) {

		// Any table result other than -1 is taken as the answer; only -1 falls through to the
		// computation.
		long fixedDate = LunarDateTable.toJulianDay(year, month,
				day);
		if (fixedDate != -1)
			return fixedDate;

		// Moves negative years up by one so that -1 is computed as 0; julianDayToPersian reverses
		// this by moving results of 0 or less down by one.
		if (year < 0)
			year++;

		// lunation number of the requested month
		year = 12 * (year) + month - islamicEpochOffset + 1048;

		double arz = CalendarUtils.newMoonJulianDay(year);
		// The day number is added to the new moon's day, and 0.5 is added before flooring. For
		// example, day 1 with a new moon value of 2459000.3 gives 2459001.8, which floors to
		// 2459001.
		double r = day + arz + 0.5;

		return floorToLong(r);
	}

	public static long gregorianToJulianDay(long year, long month, long day) {

		long p, q, g;
		// dates up to 1582-10-14 are converted with the Julian calendar
		if (year > 1582 || (year == 1582 && month > 10)
				|| (year == 1582 && month == 10 && day > 14)) {

			p = year + 4800;
			q = month - 14;
			g = q / 12;
			// Integer division truncates: g is -1 for January and February (-13/12 gives -1) and 0
			// for March to December, which moves the start of the year to March. Tracing
			// 2000-01-01: 2483334 + 336 - 51 + 1 - 32075 gives 2451545.
			return (p + g) * 1461 / 4 + (month - 2 - g * 12) * 367 / 12
					- (4900 + year + g) / 100 * 3 / 4 + day - 32075;
		}

		return julianCalendarToJulianDay(year, month, day);
	}

	public static long gregorianDateToJulianDay(GregorianDate date) {
		return CalendarUtils.gregorianToJulianDay(date.getYear(), date.getMonth(),
				date.getDay());
	}

	public static GregorianDate julianDayToGregorian(long jd) {
		// julian days up to 1582-10-14 belong to the Julian calendar
		if (jd > 2299160) {
			long x, y, z, month;
			int day, year;
			// Inverse of the Gregorian formula above, all in truncating long arithmetic. Tracing
			// JDN 2451545: z=68, x=36465, y=99, then x=337, month 11 and day 1. Finally x=1, which
			// gives month 1 of year 2000.
			x = jd + 68569;
			z = 4 * x / 146097;
			x = x - (146097 * z + 3) / 4;
			y = 4000 * (x + 1) / 1461001;
			x = x - 1461 * y / 4 + 31;
			month = 80 * x / 2447;
			day = (int) (x - 2447 * month / 80);
			x = month / 11;
			month = month + 2 - 12 * x;
			year = (int) (100 * (z - 49) + y + x);
			return new GregorianDate(year, (int) month, day);
		}

		return CalendarUtils.julianDayToJulianCalendar(jd);
	}

	/**
	 * Goes through persianDateToJulianDay, which takes the new-moon path.
	 */
	public static GregorianDate persianDateToGregorian(PersianDate2 date) {
		long jd = persianDateToJulianDay(date);
		return julianDayToGregorian(jd);

	}

	/**
	 * Goes through islamicDateToJulianDay, which takes the 33-year path.
	 */
	public static GregorianDate islamicDateToGregorian(DateTimeFields date) {
		long jd = islamicDateToJulianDay(date);
		return julianDayToGregorian(jd);

	}

	/**
	 * The days are added on the JDN, so month and year boundaries come from the conversion itself;
	 * a negative value moves the date back.
	 */
	public static PersianDate2 gregorianPlusDaysToPersian(GregorianDate date, int day) {
		long jd = gregorianDateToJulianDay(date);
		jd += day;
		return julianDayToPersian(jd);

	}

	public static long persianYmdToJulianDay(int persianYear, int persianMonth,
			int persianDay) {

		long persianEpoch = 1948320L;

		// Counts the days before the month: 31 for each of months 1 to 6, and 30 for each later
		// month. Both branches give 186 for month 7, and month 8 starts after 216 days.
		long mdays = persianMonth <= 7 ? (persianMonth - 1) * 31
				: (persianMonth - 1) * 30 + 6;

		// Leap years follow the 33-year rule (25 * year + 11) % 33 < 8, e.g. 1399, 1403, 1408, which
		// agrees with the official calendar for 1178-1633; the floor term counts them. Example:
		// 1400/1/1 gives 1 + 0 + 340 - 1 + 510635 + 1948320 = 2459295.
		long JDNp = (long) persianDay + mdays
				+ Math.floorDiv(8L * persianYear + 21, 33) - 1
				+ (persianYear - 1) * 365L
				+ persianEpoch;

		return JDNp;
	}

	private static long julianCalendarToJulianDay(long year, long month,
			long day) {

		// (month - 9) / 7 truncates to -1 for January and February and to 0 for later months, so
		// those two months count in the previous year.
		return 367 * year - (year + 5001 + (month - 9) / 7) * 7 / 4
				+ month * 275 / 9 + day + 1729777;
	}

	public static long persianDateToJulianDay(PersianDate2 date) {
		return CalendarUtils.islamicToJulianDay(date.getYear(),
				date.getMonth(), date.getDay());
	}

	public static long islamicDateToJulianDay(DateTimeFields date) {
		return CalendarUtils.persianYmdToJulianDay(date.getYear(), date.getMonth(),
				date.getDay());
	}

	public static PersianDate2 julianDayToPersian(long jdn) {

		// A non-null table result is {year, month, day} and is used as is; null falls through to
		// the computation.
		int[] safe = LunarDateTable.fromJulianDay(jdn);
		if (safe != null) {
			return new PersianDate2(safe[0], safe[1], safe[2]);
		}

		GregorianDate date = julianDayToGregorian(jdn);
		int gyear = date.getYear();
		int gmonth = date.getMonth();
		int gday = date.getDay();

		// approximate year used to guess the lunation number
		double gy = (gmonth % 2 != 0) ? gmonth - 1 : gmonth;
		double dayFraction = gday / 365.0F;
		double approximateShamsiYear = gyear + gy / 12 + dayFraction;
		double hejriMonthsFromEbtedaye1900 = approximateShamsiYear - 1900D;
		hejriMonthsFromEbtedaye1900 *= 12.3685;
		hejriMonthsFromEbtedaye1900 += 0.6;
		// Estimates the lunation index from the Gregorian date; the loop below only steps backward
		// from this estimate.
		long pM = floorToLong(hejriMonthsFromEbtedaye1900);

		// step back to the last new moon on or before the given day
		double jd;
		// The loop runs until the new moon's value is at most jdn - 0.5. Because it decrements
		// after each test, it leaves pM one too low, and the next line restores it.
		do {
			jd = newMoonJulianDay(pM);
			pM -= 1;
		} while (jd > jdn - 0.5);
		pM += 1;
		long monthsFromEbtedayeSaale1400Shamsi = pM - 1048;

		// Tracing lunation 1048 gives months 0, so year 1405, month 1. Java's / and % truncate
		// toward zero, so months -1 gives month 0 of 1405, which the next step changes to month 12
		// of 1404.
		int fpY = (int) (monthsFromEbtedayeSaale1400Shamsi / 12) + 1400 + 5;
		int fpM = (int) (monthsFromEbtedayeSaale1400Shamsi % 12) + 1;
		if (monthsFromEbtedayeSaale1400Shamsi != 0 && fpM <= 0) {
			fpM += 12;
			fpY--;
		}

		if (fpY <= 0)
			fpY--;

		// The loop exit ensures jd <= jdn - 0.5, so the day is always at least 1.
		int fpD = (int) floorToLong(jdn - jd + 0.5);

		PersianDate2 result = new PersianDate2(fpY, fpM, fpD);

		return result;
	}

	public static DateTimeFields gregorianToIslamic(GregorianDate date) {
		return julianDayToIslamic(gregorianDateToJulianDay(date));
	}

	/**
	 * Inverse of persianYmdToJulianDay, whose 33-year cycles hold 12053 days.
	 */
	public static DateTimeFields julianDayToIslamic(long jdn) {

		// Tracing JDN 2459295: 33 * 510975 + 3 = 16862178, and dividing by 12053 floors to 1399,
		// which gives year 1400. days is then 1, so the month is 1 and the day is 1.
		int hYear = (int) Math.floorDiv(33 * (jdn - 1948320L) + 3, 12053) + 1;

		long days = (jdn - persianYmdToJulianDay(hYear, 1, 1)) + 1;

		// Days 1 to 186 fall in the 31-day months; later days subtract 6 and divide by 30. For
		// example, day 186 gives month 6, and day 187 gives ceil(181/30) = 7.
		double x = (days <= 186) ? days / 31D : (days - 6) / 30D;
		int hMont = (int) Math.ceil(x);
		int hDay = (int) (jdn - persianYmdToJulianDay(hYear, hMont, 1)) + 1;

		DateTimeFields date = new DateTimeFields(hYear, hMont, hDay);

		return date;
	}

	private static GregorianDate julianDayToJulianCalendar(long jd) {
		long x, g, z, a, b, month;
		int day;

		x = jd + 1402;
		g = (x - 1) / 1461;
		z = x - g * 1461;
		a = (z - 1) / 365 - z / 1461;
		b = z - 365 * a + 30;

		month = 80 * b / 2447;
		day = (int) (b - 2447 * month / 80);
		x = month / 11;
		month = month + 2 - 12 * x;

		return new GregorianDate((int) (4 * g + a + x - 4716), (int) month, day);
	}

	private static double newMoonJulianDay(long lunationNumber) {
		double NM2;
		// Phase 0 is the new moon.
		NM2 = moonPhase(lunationNumber, 0);

		double julianDay = NM2;
		double decimalPart = julianDay - floorToLong(julianDay);

		// the new moon counts for the next day unless its fraction lies in (0.5, 0.625]
		if (decimalPart <= 0.5)
			julianDay += 1;
		else if ((decimalPart - 0.5) * 24 + 3 > 6)
			julianDay += 1;

		return julianDay;
	}


}
