package com.talrilor.ticket.Inquiry.Packet.InquiryParcel;

import java.io.Serializable;

/**
 * Serializable so it can be passed as an Intent extra to InquiryParcelIncorrectActivity.
 */
public class InquiryParcelParams implements Serializable {

    /**
     * Set only in the constructor; there is no setter.
     */
    private String ticketNumber;

    public InquiryParcelParams(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }
}
