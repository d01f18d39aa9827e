/*
 * Gson model for the refund details of an order, read through the ParcelInquiryRefund key. It
 * holds an amount, a payment flag and date, a creation time, a card number and an account holder
 * name, all as strings. Each getter returns its field as received, so null and the text "null"
 * reach callers.
 */
package app.ticket.order;

import com.google.gson.annotations.SerializedName;

public class ParcelRefund {
    /**
     * Stored as text; no comma stripping happens here, unlike Order's price getters.
     */
    @SerializedName("CancelAmount")
    public String cancelAmount;


    /**
     * IsPayment is text, not a boolean.
     */
    @SerializedName("IsPayment")
    public String isPayment;


    @SerializedName("DatePayment")
    public String datePayment;


    @SerializedName("CreatedUtcPersian")
    public String createdUtcPersian;


    @SerializedName("CardNumber")
    public String cardNumber;


    @SerializedName("AccountHolderName")
    public String accountHolderName;

    public String getAccountHolderName() {
        if (accountHolderName != null && !accountHolderName.equalsIgnoreCase("null"))
            return accountHolderName;
        else
            return accountHolderName;
    }

    public String getCancelAmount() {
        if (cancelAmount != null && !cancelAmount.equalsIgnoreCase("null"))
            return cancelAmount;
        else
            return cancelAmount;
    }

    public String getCardNumber() {
        if (cardNumber != null && !cardNumber.equalsIgnoreCase("null"))
            return cardNumber;
        else
            return cardNumber;
    }

    public String getCreatedUtcPersian() {
        if (createdUtcPersian != null && !createdUtcPersian.equalsIgnoreCase("null"))
            return createdUtcPersian;
        else
            return createdUtcPersian;
    }

    public String getDatePayment() {
        if (datePayment != null && !datePayment.equalsIgnoreCase("null"))
            return datePayment;
        else
            return datePayment;
    }

    public String getIsPayment() {
        if (isPayment != null && !isPayment.equalsIgnoreCase("null"))
            return isPayment;
        else
            return isPayment;
    }
}
