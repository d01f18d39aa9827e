/*
 * Serializable pair of strings carried in an Intent extra. On the way in, from holds the origin;
 * on the way back, from holds the chosen city name and to holds its code.
 */
package com.talrilor.ticket.Home.Charter.CharterSearchCity;

import java.io.Serializable;

public class SearchParams implements Serializable {

    private String from;
    private String to;

    public SearchParams(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    @Override
    public String toString() {
        return "CharterStateParams [from=" + from + "]";
    }
}
