/*
 * Unchecked exception that PersianDate2.setDay throws for a day outside 1 to 30.
 */
package calendar.convert;

public class InvalidDayException extends RuntimeException {

    public InvalidDayException(String message) {
        super(message);
    }
}
