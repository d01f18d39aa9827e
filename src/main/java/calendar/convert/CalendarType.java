/*
 * Lists three calendar kinds: SHAMSI, ISLAMIC and GREGORIAN.
 */
package calendar.convert;

public enum CalendarType {
	SHAMSI, ISLAMIC, GREGORIAN;

}
