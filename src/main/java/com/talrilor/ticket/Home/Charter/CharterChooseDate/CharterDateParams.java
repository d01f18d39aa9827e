package com.talrilor.ticket.Home.Charter.CharterChooseDate;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra between screens. timeMillis holds the day
 * number (Julian day), as in BusDateParams; label is the chosen "HH:mm" time, empty when none.
 */
public class CharterDateParams implements Serializable {
    private int year;
    private int month;
    private int day;
    /**
     * Despite the name, this is a day number: the date picker stores getJulianDay() here and
     * subtracts today's Julian day from it.
     */
    private long timeMillis;
    /**
     * This is the selected hour text, passed back in when the picker opens again.
     */
    private String label;
    private TripDirection direction;

    public CharterDateParams(int year, int month, int day, long timeMillis, String label, TripDirection direction) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.timeMillis = timeMillis;
        this.label = label;
        this.direction = direction;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getLabel() {
        return label;
    }

    public TripDirection getDirection() {
        return direction;
    }
}
