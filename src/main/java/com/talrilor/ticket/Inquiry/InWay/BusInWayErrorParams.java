/*
 * Serializable holder for one order code, sent as an Intent extra to the screen that reports an
 * incorrect in-way ticket.
 */
package com.talrilor.ticket.Inquiry.InWay;

import java.io.Serializable;

public class BusInWayErrorParams implements Serializable {
    private String bwCode;

    public BusInWayErrorParams(String bwCode) {
        this.bwCode = bwCode;
    }

    public String getBwCode() {
        return bwCode;
    }

    @Override
    public String toString() {
        return "BusInWayErrorParams [bwCode=" + bwCode + "  ]";
    }
}
