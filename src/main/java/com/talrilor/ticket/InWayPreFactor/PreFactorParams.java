/*
 * Carries the ticket id, statement id and expire time into the pre-invoice screen as a
 * serializable intent extra, which is read back through the getters. The screen parses the expire
 * time as a whole number and compares it with the current time in seconds.
 */
package com.talrilor.ticket.InWayPreFactor;

import java.io.Serializable;

public class PreFactorParams implements Serializable {
    private String ticketId, statementId, expireTime;

    public PreFactorParams(String ticketId, String statementId, String expireTime) {
        super();
        this.statementId = statementId;
        this.ticketId = ticketId;
        this.expireTime = expireTime;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getStatementId() {
        return statementId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        return "InWayPreFactorParams [IDStatementBW=" + statementId + " ]";
    }

}
