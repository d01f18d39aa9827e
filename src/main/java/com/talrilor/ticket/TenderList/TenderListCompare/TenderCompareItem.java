/*
 * One comparison row: a title and two string values whose meaning follows itemType. As the compare
 * screen builds them, Text holds display text, Image holds "true" or "false", Timer holds credit
 * dates and Button holds amounts.
 */
package com.talrilor.ticket.TenderList.TenderListCompare;

public class TenderCompareItem {

    private String firstValue;
    private String secondValue;
    private String title;
    private CompareItemType itemType;

    public TenderCompareItem(String caption, String firstValue, String secondValue, CompareItemType itemType) {
        this.title = caption;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public CompareItemType getItemType() {
        return itemType;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }
}
