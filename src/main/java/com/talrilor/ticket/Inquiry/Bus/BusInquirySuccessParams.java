/*
 * Serializable carrier for one order code, passed to the ticket detail screen as an intent extra.
 */
package com.talrilor.ticket.Inquiry.Bus;

import java.io.Serializable;

public class BusInquirySuccessParams implements Serializable {

    private String orderCode;


    public BusInquirySuccessParams(String orderCode){
        this.orderCode = orderCode;
    }


    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String toString() {
        return "BusInquirySuccessParams [orderCode=" + orderCode + "  ]";
    }
}
