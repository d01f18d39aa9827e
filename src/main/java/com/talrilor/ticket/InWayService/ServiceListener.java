/*
 * Row tap callbacks: service rows pass their BusService, ticket rows pass nothing.
 */
package com.talrilor.ticket.InWayService;

import app.bus.ticket2.BusService;

public interface ServiceListener {
    void onItemSelected(BusService busService);

    void onTicketSelected();
}
