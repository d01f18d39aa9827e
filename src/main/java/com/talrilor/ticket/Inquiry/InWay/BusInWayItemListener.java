/*
 * Callbacks that the in-way list raises for support, card, score and contact taps, each carrying
 * the ids or phone number taken from the tapped ticket.
 */
package com.talrilor.ticket.Inquiry.InWay;

public interface BusInWayItemListener {
    void onSupportClick(String passengerId, String statementId);
    void onCardClick(String orderCode);
    void onScoreClick(String orderCode);
    void onContactClick(String phone);
}
