/*
 * Lists four named trip stages; only the constants themselves are defined.
 */
package com.talrilor.ticket.Home.taxi;

public enum TripStep {
    Start,
    Going,
    Block,
    GoingSourceDestination
}
