/*
 * Serializable request that this activity reads from the "ParamsDataIntent" extra: the in-way
 * request date and its passenger list.
 */
package com.talrilor.ticket.InWayService;

import java.io.Serializable;
import java.util.List;

public class SearchParams implements Serializable {

    private String date;
    private List<String> passengers;

    public SearchParams(String date, List<String> passengers) {
        this.date = date;
        this.passengers = passengers;
    }

    public String getDate() {
        return date;
    }

    public List<String> getPassengers() {
        return passengers;
    }
}
