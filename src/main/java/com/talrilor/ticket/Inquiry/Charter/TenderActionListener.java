/*
 * Callbacks for the tender actions a charter inquiry row can fire. Each gets the row's item,
 * except onTenderListCancel.
 */
package com.talrilor.ticket.Inquiry.Charter;

import app.charter.storage.CharterItem;

public interface TenderActionListener {
    void onTenderList(CharterItem item);
    void onCancelTender(CharterItem item);
    void onReRunTender(CharterItem item);
    void onGetIntroduction(CharterItem item);
    void onTenderListCancel();
}
