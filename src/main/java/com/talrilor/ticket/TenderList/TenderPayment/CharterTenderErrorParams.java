/*
 * Serializable holder for the order code that CharterTenderIncorrectActivity reads from its
 * launching Intent and shows on screen.
 */
package com.talrilor.ticket.TenderList.TenderPayment;

import java.io.Serializable;

public class CharterTenderErrorParams implements Serializable {

    private String orderCode;


    public CharterTenderErrorParams(String orderCode) {
        this.orderCode = orderCode;
    }


    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String toString() {
        return "CharterTenderErrorParams [orderCode=" + orderCode + "  ]";
    }
}
