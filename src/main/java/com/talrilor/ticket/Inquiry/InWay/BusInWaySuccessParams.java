/*
 * Serializable holder for one order code, read as the "ParamsDataIntent" extra by
 * BusInWayTicketActivity to choose which ticket to load.
 */
package com.talrilor.ticket.Inquiry.InWay;

import java.io.Serializable;

public class BusInWaySuccessParams implements Serializable {
    private String bwCode;

    public BusInWaySuccessParams(String bwCode) {
        this.bwCode = bwCode;
    }

    public String getBwCode() {
        return bwCode;
    }

    @Override
    public String toString() {
        return "BusInWaySuccessParams [bwCode=" + bwCode + "  ]";
    }
}
