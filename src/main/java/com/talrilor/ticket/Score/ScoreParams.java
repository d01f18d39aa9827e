/*
 * A Serializable holder that carries an order id and a service code through an intent extra to
 * ScoreActivity. Both values are set once in the constructor and only read afterwards.
 */
package com.talrilor.ticket.Score;

import java.io.Serializable;

public class ScoreParams implements Serializable {

    private String serviceCode;
    private String orderId;

    public ScoreParams(String orderId, String serviceCode) {
        this.orderId = orderId;
        this.serviceCode = serviceCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        // The text includes the service code but not the order id.
        return "ScoreParams [" +
                "serviceCode=" + serviceCode +
                " ]";
    }
}
