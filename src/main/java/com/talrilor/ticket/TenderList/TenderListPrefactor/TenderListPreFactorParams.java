/*
 * Carries the six strings the pre-factor screen needs through an intent extra. It is Serializable
 * to suit putExtra and getSerializableExtra. Values are set once in the constructor and only read
 * afterwards through getters.
 */
package com.talrilor.ticket.TenderList.TenderListPrefactor;

import java.io.Serializable;

public class TenderListPreFactorParams implements Serializable {
    private String vehicleModel;
    private String amount;
    private String onlinePayment;
    //Tender code
    private String tenderCode;
    private String trackingCode;
    private String ageRange;

    /**
     * The tracking code comes first and is used to look up the stored trip; the tender code comes
     * second and is sent in the payment request. Swapping them compiles, but it breaks both steps.
     */
    public TenderListPreFactorParams(String trackingCode, String tenderCode,
                                     String amount, String onlinePayment,
                                     String vehicleModel, String ageRange) {
        this.tenderCode = tenderCode;
        this.trackingCode = trackingCode;
        this.amount = amount;
        this.onlinePayment = onlinePayment;
        this.vehicleModel = vehicleModel;
        this.ageRange = ageRange;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getAmount() {
        return amount;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    /**
     * The same online amount is shown as the pay price, as the prepayment, and inside the payment
     * description format.
     */
    public String getOnlinePayment() {
        return onlinePayment;
    }

    public String getTenderCode() {
        return tenderCode;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    /**
     * Lists amount, trackingCode, onlinePayment and tenderCode only; vehicleModel and ageRange are
     * left out.
     */
    @Override
    public String toString() {
        return "TenderListPreFactorParams [amount=" + this.amount +
                " ,trackingCode=" + this.trackingCode +
                "  ," + "onlinePayment=" + this.onlinePayment +
                " ," + "tenderCode=" + this.tenderCode +
                "  ]";
    }
}
