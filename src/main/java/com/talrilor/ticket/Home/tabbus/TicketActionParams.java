/*
 * A Serializable holder for one flag that is fixed at construction and shown in toString, which
 * lets it be stored in a Bundle or in Intent extras.
 */
package com.talrilor.ticket.Home.tabbus;

import java.io.Serializable;

public class TicketActionParams implements Serializable {
    private boolean goToBeatWeen = false;

    public TicketActionParams(boolean goToBeatWeen) {
        this.goToBeatWeen = goToBeatWeen;
    }

    public boolean getGoToBeatWeen() {
        return this.goToBeatWeen;
    }

    @Override
    public String toString() {
        return "TicketActionParams [goToBeatWeen=" + goToBeatWeen + "  ]";
    }
}
