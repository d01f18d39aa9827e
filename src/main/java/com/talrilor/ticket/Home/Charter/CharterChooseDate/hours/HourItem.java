package com.talrilor.ticket.Home.Charter.CharterChooseDate.hours;

/**
 * One hour of the day: its number, its before/after-noon label and its "HH:mm" text.
 */
public class HourItem {
    /**
     * There are no setters, so an item keeps the hour, period and text it was built with.
     */
    private int hour;
    private String period;
    private String time;

    public HourItem(int hour, String period, String time) {
        this.hour = hour;
        this.period = period;
        this.time = time;
    }

    public int getHour() {
        return hour;
    }

    public String getPeriod() {
        return period;
    }

    public String getTime() {
        return time;
    }
}
