package calendar.convert;

/**
 * Unchecked. PersianDate2.setYear throws it for year 0.
 */
public class InvalidYearException extends RuntimeException {

	/**
	 * Carries only the message; no cause is stored.
	 */
	public InvalidYearException(String message) {
		super(message);
	}
}
