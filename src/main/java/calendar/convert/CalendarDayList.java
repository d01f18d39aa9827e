package calendar.convert;

import java.util.ArrayList;

/**
 * The days of a date strip or picker, in order.
 */
public class CalendarDayList extends ArrayList<CalendarDay> {
}
