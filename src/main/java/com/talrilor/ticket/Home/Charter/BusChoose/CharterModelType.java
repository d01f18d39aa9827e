/*
 * Vehicle model choices, each printing as a lowercase key; None prints as an empty string.
 * CharterBusParams maps these to and from model spinner positions.
 */
package com.talrilor.ticket.Home.Charter.BusChoose;

public enum CharterModelType {
    None(""),
    Vip("vip"),
    FirstClassOut("firstclassout"),
    FirstClassIn("firstclassin"),
    IranianCar("iranian"),
    ForeignCar("foreign");
    private final String name;
    CharterModelType(String s) {
        name = s;
    }

    public String toString() {
        return this.name;
    }
}
