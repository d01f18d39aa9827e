/*
 * Which end of the trip the city picker is choosing.
 */
package com.talrilor.ticket.Home.Bus.BusSearchState;

public enum SearchDirection {
  Source,
  Destination
}
