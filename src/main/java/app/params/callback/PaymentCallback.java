package app.params.callback;

/**
 * Receives the trips found for a search (the route, its date and day label and two Julian days), or
 * one of the cancel, timeout or finish outcomes.
 */
public interface PaymentCallback {
    void onTripsAvailable(String originName, String destName, String date, String dayLabelHtml, long julianDay, long baseJulianDay);
    void onCancel();
    void onTimeout();
    void onFinish();
}
