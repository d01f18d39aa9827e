/*
 * Serializable holder for one offer's tracking code, price, description, delivery date, payment
 * date and remaining time, all as strings. The constructor order differs from the field order:
 * description comes before price, the fifth argument is the payment date and the sixth the
 * remaining time, so callers must match it. toString shows only the tracking code.
 */
package com.talrilor.ticket.TenderList;

import java.io.Serializable;

public class TenderParams implements Serializable {

    private String trackingCode;
    private String price;
    private String description;
    private String deliveryDate;
    private String remainingTime;
    private String paymentDate;

    public TenderParams(String trackingCode, String description, String price, String deliveryDate, String payDate, String remainingTime) {
        this.trackingCode = trackingCode;
        this.description = description;
        this.price = price;
        this.deliveryDate = deliveryDate;
        this.paymentDate = payDate;
        this.remainingTime = remainingTime;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    @Override
    public String toString() {
        return "TenderParams [TrackingCode=" + trackingCode + " ]";
    }
}
