/*
 * Serializable holder for a single payment flag, fixed at construction and read back through
 * isPayment.
 */
package app.params;

import java.io.Serializable;

public class PaymentActionParams implements Serializable {
    private boolean payment;

    public PaymentActionParams(boolean payment) {
        this.payment = payment;
    }

    public boolean isPayment() {
        return payment;
    }

    @Override
    public String toString() {
        return "PaymentActionParams [payment=" + payment + "  ]";
    }
}
