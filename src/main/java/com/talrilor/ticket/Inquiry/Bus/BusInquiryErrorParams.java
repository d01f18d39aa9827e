/*
 * Serializable carrier for one order code, passed to the error screen as an intent extra.
 */
package com.talrilor.ticket.Inquiry.Bus;

import java.io.Serializable;

public class BusInquiryErrorParams implements Serializable {

    private String orderCode;


    public BusInquiryErrorParams(String orderCode){
        this.orderCode = orderCode;
    }


    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String toString() {
        return "BusInquiryErrorParams [orderCode=" + orderCode + "  ]";
    }
}
