/*
 * Callback receiving the days-list index of a tapped day.
 */
package com.talrilor.ticket.Home.Bus.BusChooseDate;

public interface OnDaySelectedListener {
    public void onDaySelected(int position);
}
