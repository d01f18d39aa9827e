/*
 * Carries the result of a charter callback route, namely whether it succeeded and its tracking
 * code, which PageRouter passes as null when the route omits it.
 */
package app.page;

public class CharterCallbackPage extends Page {
    private boolean success;
    private String trackingCode;

    public CharterCallbackPage(boolean success, String trackingCode) {
        this.success = success;
        this.trackingCode = trackingCode;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
