package com.talrilor.ticket.TenderList.TenderListCompare;

/**
 * Called by the compare list when a tender's button is pressed: 0 opens the first tender's
 * pre-invoice, 1 the second's.
 */
public interface CompareListener {
    /**
     * i is 0 or 1; CompareAdapter passes 1 for the firstValue view.
     */
    void openPreFactor(int i);
}
