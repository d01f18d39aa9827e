/*
 * Serializable holder for one city name, passed in Intent extras both to start the search screen
 * and to return its choice.
 */
package com.talrilor.ticket.Home.Taxi.TaxiSearchState;

import java.io.Serializable;

public class TaxiStateParams implements Serializable {
    private String from;



    public TaxiStateParams(String from) {
        this.from = from;

    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the same field as getFrom.
     */
    public String getCity() { return from; }



    @Override
    public String toString() {
        return "TaxiStateParams [from=" + from + "]";
    }
}
