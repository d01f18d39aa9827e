/*
 * A list of compare sections that records, in seconds, when it was created; nothing here updates
 * that time afterwards.
 */
package com.talrilor.ticket.TenderList.TenderListCompare;

import com.talrilor.ticket.Utils.TimeUtils;

import java.util.ArrayList;

public class TimedCompareList extends ArrayList<CompareSection> {
    private long timestamp = 0L;

    public TimedCompareList() {
        this.timestamp = TimeUtils.currentTimeSeconds();
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
