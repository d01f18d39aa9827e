/*
 * Names which end of the taxi trip the city search picks.
 */
package com.talrilor.ticket.Home.Taxi.TaxiSearchState;

public enum SearchSide {
  Source,
    Destination

}
