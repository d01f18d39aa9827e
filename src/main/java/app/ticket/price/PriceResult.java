/*
 * Holds the raw Response string of a successful price reply; null is returned as null.
 */
package app.ticket.price;

public class PriceResult {

    private String response;

    public PriceResult(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

}
