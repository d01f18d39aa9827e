/*
 * Wraps the raw Response text of a statement lookup; nothing parses it here.
 */
package app.statement.lookup;

public class StatementResult {

    private String response;

    public StatementResult(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
