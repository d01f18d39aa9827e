/*
 * Wraps a reserve code string and returns it unchanged.
 */
package bus.ticket.reserve;

public class ReserveResult {

    public String getReserveCode() {
        return reserveCode ;
    }

    private String reserveCode;
    public ReserveResult(String result) {
        this.reserveCode = result ;
    }

}
