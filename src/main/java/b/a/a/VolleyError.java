package b.a.a;

/**
 * The app's request error: Volley's error plus, when the server answered with a non-zero
 * ErrorCode, that code as error data (the message is then the server's Description).
 */
public class VolleyError extends com.android.volley.VolleyError {
    private final String errorData;
    private final boolean serverError;

    /**
     * Used for parse and listener failures: no error data, and not a server error.
     */
    public VolleyError(String message) {
        super(message);
        this.errorData = null;
        this.serverError = false;
    }

    public VolleyError(String message, String errorData) {
        super(message);
        this.errorData = errorData;
        // Only this constructor sets serverError, so isServerError separates a non-zero ErrorCode
        // from network and parse failures.
        this.serverError = true;
    }

    /**
     * Wraps a failure of the network or of the HTTP status as Volley reported it.
     */
    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause.getMessage(), cause);
        this.errorData = null;
        this.serverError = false;
    }

    public boolean isServerError() {
        return serverError;
    }

    public String getErrorData() {
        return errorData;
    }
}
