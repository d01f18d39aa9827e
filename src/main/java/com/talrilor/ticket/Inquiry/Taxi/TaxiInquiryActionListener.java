/*
 * Callbacks by which a ticket row asks for removal, revocation or inquiry of an order code.
 */
package com.talrilor.ticket.Inquiry.Taxi;

public interface TaxiInquiryActionListener {
    public void onRemoveRequested(String orderCode);
    public void onRevokeRequested(String orderCode);
    public void onInquiryRequested(String orderCode);
}
