/*
 * Serializable value object carrying a single order code, which is set once by the constructor and
 * included in toString.
 */
package com.talrilor.ticket.Inquiry.Taxi.Revocation;

import java.io.Serializable;

public class TaxiRevocationParams implements Serializable {

    private String orderCode;

    public TaxiRevocationParams(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String toString() {
        return "TaxiRevocationParams [orderCode=" + orderCode +
                "  ]";
    }

}
