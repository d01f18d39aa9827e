/*
 * Receives the trip a user picks from the taxi list.
 */
package com.talrilor.ticket.ServiceTaxi;

import app.bus.ticket.Ticket;

public interface OnTaxiSelectedListener {

    void onTaxiSelected(Ticket ticket);
}
