/*
 * Holds the Response text of a successful booking reply for onResult.
 */
package app.ticket.booking;

public class BookingResult {

    private String result = "";

    public BookingResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return this.result;
    }

}
