package app.melsanix.api;

/**
 * The Response text of an in-way request status change (MelsaNixSubmitter), shown to the user.
 */
public class BwResponse {

    private String response;

    /**
     * Holds the server's Response text unchanged.
     */
    public BwResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return this.response;
    }
}
