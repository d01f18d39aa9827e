/*
 * Holds the raw Response string of a successful login reply, with null read back as "".
 */
package app.ticket.login;

public class LoginResult {

    private String response;


    public LoginResult(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response == null ? "" : response;
    }

}
