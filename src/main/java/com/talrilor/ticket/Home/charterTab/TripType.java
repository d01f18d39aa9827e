/*
 * Lists the trip kinds, each carrying a lowercase hyphenated label that toString returns instead
 * of the constant name.
 */
package com.talrilor.ticket.Home.charterTab;

public enum TripType {
    None("none"),
    Went("went"),
    WentReturn("went-return"),
    WentReturnDisposal("went-return-disposal");

    private final String label;

    TripType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
