/*
 * Serializable holder for one city string, passed as an Intent extra into the picker as the chosen
 * origin and back out as the picked city.
 */
package com.talrilor.ticket.Home.Bus.BusSearchState;

import java.io.Serializable;

public class SearchParams implements Serializable {
    private String from;

    public SearchParams(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the same field as getFrom; the result intent stores the picked city there.
     */
    public String getCity() { return from; }

    @Override
    public String toString() {
        return "BusStateParams [from=" + from + "]";
    }
}
