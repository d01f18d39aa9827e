/*
 * Serializable holder for a picked date, passed as the "ParamsDataIntent" extra into and out of
 * BusChooseDateActivity; timeMillis carries the Julian day number its callers pass.
 */
package com.talrilor.ticket.Home.Bus.BusChooseDate;

import java.io.Serializable;

public class BusDateParams implements Serializable{
    private int year;
    private int month;
    private int day;
    private long timeMillis;

    public BusDateParams(int year, int month,int day,long timeMillis) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.timeMillis = timeMillis;
    }
    public long getTimeMillis()
    {
        return timeMillis;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "BusDateParams [year=" + year + ", month=" + month + ", day=" + day + "]";
    }
}
