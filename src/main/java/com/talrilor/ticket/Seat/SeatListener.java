/*
 * Callbacks that carry seat taps to the screen tracking the selection.
 */
package com.talrilor.ticket.Seat;

public interface SeatListener {
    void onLastChairReserved();

    boolean onChairSelected(String chairNumber);

    void onChairDeselected(String chairNumber);
}
