/*
 * Callbacks the tender list adapter raises for compare picks, tender choice and gift taps.
 */
package com.talrilor.ticket.TenderList;

public interface TenderActionListener {
    void onCompareChanged(int i, int j);

    void onTenderChosen(int position);

    void onGiftSelected(String fakeAmount);
}
