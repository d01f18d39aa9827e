package com.talrilor.ticket.TenderList.TenderListCompare.Sicky;

import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list of the compare sections; section headers scroll with their rows.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager
{

    /**
     * Vertical and not reversed, as LinearLayoutManager's defaults give.
     */
    public StickyHeaderLayoutManager()
    {
        // LinearLayoutManager does not use its context.
        super(null);
    }
}
