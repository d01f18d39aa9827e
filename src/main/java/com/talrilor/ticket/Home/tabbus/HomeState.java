/*
 * A plain enum of four constants with no fields or behavior.
 */
package com.talrilor.ticket.Home.tabbus;

public enum HomeState {
    Start,
    Going,
    Block,
    GoingSourceDestination
}
