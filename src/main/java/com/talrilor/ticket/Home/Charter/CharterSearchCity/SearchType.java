/*
 * Tells whether the city search is choosing an origin or a destination.
 */
package com.talrilor.ticket.Home.Charter.CharterSearchCity;

public enum SearchType {

    Source,
    Destination
}
