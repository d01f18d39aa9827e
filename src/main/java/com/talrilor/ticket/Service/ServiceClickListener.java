/*
 * Callbacks a services list uses to report taps on each of its row kinds.
 */
package com.talrilor.ticket.Service;

import app.bus.ticket.Ticket;

public interface ServiceClickListener {
    void onNormalItemClick(Ticket item);

    void onBetweenItemClick(Ticket item);

    void onTaxiItemClick(Ticket item);

    void onInWayItemClick();

}
