/*
 * Serializable holder for the order code that CharterTenderTicketActivity reads from its launching
 * Intent to show the tracking code and find the stored charter.
 */
package com.talrilor.ticket.TenderList.TenderPayment;

import java.io.Serializable;

public class CharterTenderSuccessParams implements Serializable {

    private String orderCode;


    public CharterTenderSuccessParams(String orderCode) {
        this.orderCode = orderCode;
    }


    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String toString() {
        return "CharterTenderSuccessParams [orderCode=" + orderCode + "  ]";
    }
}
