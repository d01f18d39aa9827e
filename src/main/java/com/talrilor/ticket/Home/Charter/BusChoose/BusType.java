/*
 * Five charter vehicle kinds, each printing as a lowercase key that the activity passes to the
 * model list lookup.
 */
package com.talrilor.ticket.Home.Charter.BusChoose;

public enum BusType {
    VIPBus("bus"),
    MiniBus("minibus"),
    MiddleBus("middlebus"),
    Van("van"),
    Car("car"),
    ;

    private final String name;

    BusType(String s) {
        name = s;
    }

    public String toString() {
        return this.name;
    }
}
