/*
 * Unchecked exception that PersianDate2.setMonth throws for a month outside 1 to 12.
 */
package calendar.convert;

public class InvalidMonthException extends RuntimeException {

	public InvalidMonthException(String message) {
		super(message);
	}
}
