/*
 * An ArrayList of compare rows that carries the title of its section.
 */
package com.talrilor.ticket.TenderList.TenderListCompare;

import java.util.ArrayList;

public class CompareSection extends ArrayList<TenderCompareItem> {
    private String title;

    public CompareSection(String title) {
        super();
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
