/*
 * Abstract view of a date's year, month, day and weekday, which PersianDate2 implements.
 */
package calendar.convert;

public abstract class PersianDate {
   public abstract int getDay();
   public abstract int getWeekday();
   public abstract int getMonth();
   public abstract int getYear();
}
