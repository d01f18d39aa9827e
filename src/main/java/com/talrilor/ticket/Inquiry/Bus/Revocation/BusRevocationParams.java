/*
 * Serializable holder for the order code that BusRevocationActivity reads from the
 * "ParamsDataIntent" extra and uses for every request and local record update.
 */
package com.talrilor.ticket.Inquiry.Bus.Revocation;

import java.io.Serializable;

public class BusRevocationParams implements Serializable {

    private String orderCode;

    public BusRevocationParams(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String toString() {
        return "BusRevocationParams [orderCode=" + orderCode +
                "  ]";
    }

}
