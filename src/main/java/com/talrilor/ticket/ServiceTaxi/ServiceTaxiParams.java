/*
 * Serializable holder for a taxi trip search: origin and destination names, a date string and
 * time, a current Julian day and a base Julian day. updateSchedule moves the date, time and Julian
 * day together, while the base day set at construction stays fixed. The time-of-day flags and
 * sameOrigin start false and the class exposes only getters for them; stations starts as an empty
 * list.
 */
package com.talrilor.ticket.ServiceTaxi;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceTaxiParams implements Serializable {


    private String dateMove, time, destName , originName;

    private boolean  sameOrigin = false;
    private boolean morning=false , afternoon= false, evening=false ,night=false;
    private long julianDay, baseJulianDay;


    private ArrayList<String> stations;

    /**
     * Returns the list itself, so callers that add to it change this object's stations.
     */
    public ArrayList<String> getStations() {
        return stations;
    }


    /**
     * baseJulianDay is left untouched, so it keeps the value given to the constructor.
     */
    public void updateSchedule(long newJulianDay , String newDate, String newTime)
    {
        julianDay = newJulianDay;
        dateMove = newDate;
        time = newTime;
    }

    public ServiceTaxiParams(String originName, String destName, String dateMove, String time ,long julianDay,long baseJulianDay)
    {
        this.dateMove= dateMove;
        this.destName= destName;
        this.originName = originName;
        this.time = time;
        this.baseJulianDay =baseJulianDay;
        this.julianDay =julianDay;
        morning = false ;
        afternoon = false;
        evening = false;
        night = false;

        stations = new ArrayList<>();
    }

    public String getDateMove()
    {
        return dateMove;
    }

    public String getTime()
    {
        return time;
    }

    public String getDestName()
    {
        return destName;
    }

    public long getJulianDay() {return julianDay;}

    public long getBaseJulianDay() {return baseJulianDay;}

    public String getOriginName() {
        return originName;
    }

    public boolean isSameOrigin(){return sameOrigin;}



    public boolean isEvening() {
        return evening;
    }

    public boolean isMorning() {
        return morning;
    }

    public boolean isNight() {
        return night;
    }

    public boolean isAfternoon() {
        return afternoon;
    }

    @Override
    public String toString() {
        // Only origin, destination and date are included.
        return "ServiceTaxiParams [originName=" + originName + ", destName=" + destName + ", dateMove=" + dateMove + "]";
    }

}
