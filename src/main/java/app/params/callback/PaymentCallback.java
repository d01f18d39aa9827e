package app.params.callback;

/**
 * Receives a payment result, or one of the cancel, timeout or finish outcomes.
 */
public interface PaymentCallback {
    void onPaymentResult(String terminal_no, String resnumber, String cardid, String cardno, long amount, long paymentdateunix);
    void onCancel();
    void onTimeout();
    void onFinish();
}
