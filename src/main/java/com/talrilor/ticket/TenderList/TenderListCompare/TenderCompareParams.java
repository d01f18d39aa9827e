/*
 * Serializable bundle that carries the compare screen's input through an intent extra: the request
 * id, the two positions to compare, the offers as JSON, and the source and destination shown in
 * the header. The constructor takes requestId first, then both indices, the JSON, source and
 * destination. toString returns only a fixed label, with no field values.
 */
package com.talrilor.ticket.TenderList.TenderListCompare;

import java.io.Serializable;

public class TenderCompareParams implements Serializable {
    private int firstIndex;
    private int secondIndex;
    private String requestId;
    private String tendersJson;
    private String source;
    private String destination;

    public TenderCompareParams(String requestId, int firstIndex, int secondIndex, String tendersJson, String source, String destination) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.requestId = requestId;
        this.tendersJson = tendersJson;
        this.source = source;
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public String getSource() {
        return source;
    }

    public String getTendersJson() {
        return tendersJson;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    @Override
    public String toString() {
        return "TenderCompareParams ";
    }
}
