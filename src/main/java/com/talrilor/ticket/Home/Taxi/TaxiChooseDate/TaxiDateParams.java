/*
 * Carries a chosen date between this picker and the activity that launched it; being Serializable
 * lets it travel as an intent extra under "ParamsDataIntent".
 */
package com.talrilor.ticket.Home.Taxi.TaxiChooseDate;

import java.io.Serializable;

public class TaxiDateParams implements Serializable {
    private int year;
    private int month;
    private int day;
    /**
     * In this picker the value is a Julian day: returnResult passes getJulianDay() and DayAdapter
     * compares it with each day's Julian day.
     */
    private long timeMillis;
    public TaxiDateParams(int year, int month, int day,long timeMillis)
    {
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
        // The printed form leaves out timeMillis.
        return "TaxiDateParams [year=" + year + ", month=" + month + ", day=" + day + "]";
    }

}
