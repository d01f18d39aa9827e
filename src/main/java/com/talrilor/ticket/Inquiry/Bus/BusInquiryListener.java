/*
 * Row actions that the bus inquiry list reports, each with the ticket's order code.
 */
package com.talrilor.ticket.Inquiry.Bus;

public interface BusInquiryListener {

    void onInquiryCheck(String code);
    void onRevoke(String code);
    void onRemove(String code);

}
