/*
 * Wraps the unquoted revocation text returned by the server for onResult.
 */
package app.ticket.revocation;

public class RevocationData {

    private String data = "";

    public RevocationData(String data) {
        this.data = data;
    }

    public String getData() {
        return this.data;
    }

}
